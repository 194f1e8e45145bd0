package online.quavazo.fishwriter.module.write.act;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A real WebDAV server for the sync tests: `rclone serve webdav` over a temporary folder on
 * 127.0.0.1, user "u", password "p", seeing files the tests put in the folder at once
 * (`.ci/run` installs rclone).
 */
public class WebDavServer implements AutoCloseable {

    public final File root;
    public final String url;
    private final Process process;

    public WebDavServer(File root) throws IOException, InterruptedException {
        this.root = root;
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        url = "http://127.0.0.1:" + port + "/";
        try {
            process = new ProcessBuilder("rclone", "serve", "webdav", root.getAbsolutePath(),
                    "--addr", "127.0.0.1:" + port, "--user", "u", "--pass", "p", "--dir-cache-time", "0s")
                    .redirectErrorStream(true).redirectOutput(new File(root.getParentFile(), "rclone.log")).start();
        } catch (IOException e) {
            throw new AssertionError("rclone is needed for the WebDAV tests: apt-get install rclone", e);
        }
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                Thread.sleep(50);
            }
        }
        process.destroy();
        fail("rclone serve webdav did not start");
        throw new IllegalStateException();
    }

    @Override
    public void close() {
        process.destroy();
    }
}
