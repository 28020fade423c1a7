/*
 * Stand-in for the Wi-Fi camera's discovery answer: listens on UDP 18889 and answers each
 * "CMD_DISCOVER" to the sender's address on port 18888, as the camera does. Started by
 * stubs/discovery/bin/java inside the camera's network namespace only.
 * Usage: DiscoveryResponder [ready-file] (the file is created once the port is bound).
 */
package cameradevice;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class DiscoveryResponder {
	static final int LISTEN_PORT = 18889;
	static final int ANSWER_PORT = 18888;
	static final String DISCOVER = "CMD_DISCOVER";

	public static void main(String[] args) throws Exception {
		try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress(LISTEN_PORT))) {
			if (args.length > 0) {
				new File(args[0]).createNewFile();
			}
			byte[] buf = new byte[1024];
			while (true) {
				DatagramPacket in = new DatagramPacket(buf, buf.length);
				socket.receive(in);
				String cmd = new String(in.getData(), 0, in.getLength(), StandardCharsets.US_ASCII).trim();
				if (DISCOVER.equals(cmd)) {
					byte[] answer = DISCOVER.getBytes(StandardCharsets.US_ASCII);
					socket.send(new DatagramPacket(answer, answer.length, in.getAddress(), ANSWER_PORT));
				}
			}
		}
	}
}
