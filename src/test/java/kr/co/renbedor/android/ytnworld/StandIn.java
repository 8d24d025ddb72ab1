package kr.co.renbedor.android.ytnworld;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * The host's part for the app's servers: starts stubs/StandInServer.java once per JVM on
 * 127.0.0.1 and resolves the app's server hosts to the address in the system property
 * "standin.address", as a device's network would resolve them.
 */
public final class StandIn {
	public static final String ADDRESS = "standin.address";
	private static final List<String> HOSTS = Arrays.asList("gateway.example", "m.news-portal.example", "m.newsportal.example");

	private StandIn() {
	}

	private static Process server;

	/** A stand-in of the tests' own: its settings, nations and uploads in a new folder. */
	public static File start() throws IOException {
		if (System.getProperty("standin.dir") == null) {
			File folder = Files.createTempDirectory("standin").toFile();
			Files.copy(new File("stubs/nations.txt").toPath(), new File(folder, "nations.txt").toPath());
			setAlert(folder, "", "");
			return start(folder);
		}
		return start(null);
	}

	/** The stand-in on a folder of settings.properties, nations.txt and uploads, started if needed. */
	public static synchronized File start(File folder) throws IOException {
		installResolver();
		String dir = System.getProperty("standin.dir");
		if (dir == null) {
			int port;
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			String java = System.getProperty("java.home") + "/bin/java";
			server = new ProcessBuilder(java, "stubs/StandInServer.java", String.valueOf(port),
					new File(folder, "settings.properties").getPath(), new File(folder, "nations.txt").getPath(),
					new File(folder, "uploads").getPath()).redirectErrorStream(true).start();
			final Process started = server;
			Thread log = new Thread(() -> {
				try (java.util.Scanner lines = new java.util.Scanner(started.getInputStream(), "UTF-8")) {
					while (lines.hasNextLine()) {
						System.out.println(lines.nextLine());
					}
				}
			});
			log.setDaemon(true);
			log.start();
			Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
			awaitListening(port);
			System.setProperty("standin.port", String.valueOf(port));
			System.setProperty("standin.dir", folder.getPath());
			dir = folder.getPath();
		}
		System.setProperty(ADDRESS, "127.0.0.1:" + System.getProperty("standin.port"));
		return new File(dir);
	}

	private static void awaitListening(int port) throws IOException {
		for (int i = 0; i < 300; i++) {
			try (java.net.Socket socket = new java.net.Socket("127.0.0.1", port)) {
				return;
			} catch (IOException notYet) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
			}
		}
		throw new IOException("stand-in server did not start on port " + port);
	}

	public static void stop() {
		server.destroy();
		System.clearProperty("standin.dir");
		System.clearProperty(ADDRESS);
	}

	/** Writes the stand-in's init settings; an empty subject means no notice. */
	public static void setAlert(File folder, String subject, String content) throws IOException {
		String settings = "Market_ytn=market://details\nOut_link1=https://m.news-portal.example/\nAlert_id=1\n"
				+ "Alert_subject=" + subject + "\nAlert_content=" + content + "\nAlert_button=OK\n";
		Files.write(new File(folder, "settings.properties").toPath(), settings.getBytes(StandardCharsets.UTF_8));
	}

	/** Once per JVM: https on the app's hosts goes to the stand-in's address over http. */
	private static void installResolver() throws IOException {
		if (System.getProperty("standin.resolver") != null) {
			return;
		}
		// Made before the factory, so URLs built against it keep the JDK's own https handler.
		final URL https = new URL("https://localhost/");
		URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
			@Override
			public URLStreamHandler createURLStreamHandler(String protocol) {
				if (!protocol.equals("https")) {
					return null;
				}
				return new URLStreamHandler() {
					@Override
					protected URLConnection openConnection(URL url) throws IOException {
						String address = System.getProperty(ADDRESS);
						if (address != null && HOSTS.contains(url.getHost())) {
							return new URL("http://" + address + url.getFile()).openConnection();
						}
						return new URL(https, url.toString()).openConnection();
					}
				};
			}
		});
		System.setProperty("standin.resolver", "on");
	}

	/** Nothing listens here: the app's requests fail as with no network. */
	public static void unreachable() throws IOException {
		installResolver();
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty(ADDRESS, "127.0.0.1:" + socket.getLocalPort());
		}
	}
}
