// Stand-in for OkSocket's OkSocketOptions (library not on Maven Central): connection settings.
package com.xuhao.didi.socket.client.sdk.client;

import com.xuhao.didi.core.protocol.IReaderProtocol;

/**
 * Settings of a connection. Without a reader protocol, reads are handed on as they arrive.
 */
public class OkSocketOptions {

    private IReaderProtocol readerProtocol;

    public IReaderProtocol getReaderProtocol() {
        return readerProtocol;
    }

    public static class Builder {

        private final OkSocketOptions options = new OkSocketOptions();

        /**
         * Starts from a copy of the given options.
         */
        public Builder(OkSocketOptions from) {
            options.readerProtocol = from.readerProtocol;
        }

        public Builder setReaderProtocol(IReaderProtocol readerProtocol) {
            options.readerProtocol = readerProtocol;
            return this;
        }

        public OkSocketOptions build() {
            OkSocketOptions built = new OkSocketOptions();
            built.readerProtocol = options.readerProtocol;
            return built;
        }
    }
}
