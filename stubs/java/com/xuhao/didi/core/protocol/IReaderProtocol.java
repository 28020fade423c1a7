// Stand-in for OkSocket's IReaderProtocol (library not on Maven Central): how reads are framed.
package com.xuhao.didi.core.protocol;

import java.nio.ByteOrder;

/**
 * Frames the byte stream into packets: a header of fixed length, then a body whose length the
 * header gives. A header length of 0 hands on the bytes as they arrive.
 */
public interface IReaderProtocol {

    int getHeaderLength();

    int getBodyLength(byte[] header, ByteOrder byteOrder);
}
