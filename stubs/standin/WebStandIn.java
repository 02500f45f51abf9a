// Stand-in for the outside web servers the app reads XML from (news feeds, www.aemet.es,
// infocar.dgt.es, news-portal.example): a small HTTP proxy, JDK classes only, that answers from a
// folder laid out as <host>/<path> ("/" at the end of a path: the file "index" in that folder) and
// 404 for anything else. Plain http comes as "GET http://host/path"; https comes as
// "CONNECT host:443", after which it ends TLS itself with the key store it is given (made by
// keytool for the hosts it serves). The app reaches it through the JVM settings
// http(s).proxyHost/http(s).proxyPort and javax.net.ssl.trustStore; see README.md.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class WebStandIn implements Closeable {

	private final Path root;
	private final ServerSocket server;
	private final SSLSocketFactory tls;

	/** Starts serving folder on 127.0.0.1:port (0: a free port); keyStore null: plain http only. */
	public WebStandIn(Path folder, int port, Path keyStore, char[] password) throws Exception {
		root = folder.toAbsolutePath().normalize();
		if (keyStore != null) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = Files.newInputStream(keyStore)) {
				keys.load(in, password);
			}
			KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			managers.init(keys, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(managers.getKeyManagers(), null, null);
			tls = context.getSocketFactory();
		} else {
			tls = null;
		}
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(this::acceptLoop, "web-stand-in");
		accept.setDaemon(true);
		accept.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	@Override
	public void close() throws IOException {
		server.close();
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				Thread worker = new Thread(() -> serve(socket), "web-stand-in-client");
				worker.setDaemon(true);
				worker.start();
			} catch (IOException closed) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			InputStream in = s.getInputStream();
			String[] request = readHead(in);
			if (request == null) {
				return;
			}
			if (request[0].equals("CONNECT")) {
				String host = request[1].replaceFirst(":\\d+$", "");
				OutputStream out = s.getOutputStream();
				if (tls == null) {
					out.write("HTTP/1.1 502 No TLS\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					return;
				}
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				try (SSLSocket secure = (SSLSocket) tls.createSocket(s, host, s.getPort(), true)) {
					secure.setUseClientMode(false);
					String[] inner = readHead(secure.getInputStream());
					if (inner != null) {
						answer(inner[0], host, inner[1], secure.getOutputStream());
					}
				}
			} else if (request[1].startsWith("http://")) {
				String rest = request[1].substring("http://".length());
				int slash = rest.indexOf('/');
				String host = slash < 0 ? rest : rest.substring(0, slash);
				answer(request[0], host.replaceFirst(":\\d+$", ""), slash < 0 ? "/" : rest.substring(slash), s.getOutputStream());
			} else {
				answer(request[0], "", request[1], s.getOutputStream());
			}
		} catch (Exception e) {
			// the client went away, or the handshake failed: nothing left to answer
		}
	}

	/** Reads a request head byte by byte (no read-ahead past it); returns {method, target}. */
	private static String[] readHead(InputStream in) throws IOException {
		String first = null;
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) >= 0) {
			if (b == '\n') {
				String text = line.toString(StandardCharsets.ISO_8859_1).trim();
				line.reset();
				if (text.isEmpty()) {
					break;
				}
				if (first == null) {
					first = text;
				}
			} else {
				line.write(b);
			}
		}
		if (first == null) {
			return null;
		}
		String[] parts = first.split(" ");
		return parts.length < 2 ? null : new String[] {parts[0], parts[1]};
	}

	private void answer(String method, String host, String target, OutputStream out) throws IOException {
		String name = target.endsWith("/") ? target + "index" : target;
		Path site = root.resolve(host).normalize();
		Path file = site.resolve(name.replaceFirst("^/+", "")).normalize();
		boolean found = !host.isEmpty() && root.equals(site.getParent()) && file.startsWith(site)
				&& Files.isRegularFile(file) && (method.equals("GET") || method.equals("HEAD"));
		byte[] body = found ? Files.readAllBytes(file) : "Not found\n".getBytes(StandardCharsets.ISO_8859_1);
		String type = !found ? "text/plain" : file.toString().endsWith(".html") ? "text/html" : "text/xml";
		String head = (found ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		if (!method.equals("HEAD")) {
			out.write(body);
		}
		out.flush();
	}

	/** java -cp target/classes standin.WebStandIn FOLDER PORT [KEYSTORE.p12 PASSWORD] */
	public static void main(String[] args) throws Exception {
		if (args.length != 2 && args.length != 4) {
			System.err.println("usage: WebStandIn FOLDER PORT [KEYSTORE.p12 PASSWORD]");
			System.exit(2);
		}
		WebStandIn standIn = new WebStandIn(Paths.get(args[0]), Integer.parseInt(args[1]),
				args.length == 4 ? Paths.get(args[2]) : null, args.length == 4 ? args[3].toCharArray() : null);
		System.out.println("Serving " + args[0] + " as a proxy on 127.0.0.1:" + standIn.getPort());
		Thread.currentThread().join();
	}
}
