// Part of the communications server stand-in (stubs/server), not the real server: see CommServer.
package server;

import java.nio.file.Path;

/**
 * Starts the communications server stand-in (not the real server) on localhost:
 * {@code server.Main <data file> [port]}; port 0 or none takes a free port. The app's server
 * address setting then points at localhost and the printed port.
 */
public class Main {
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: server.Main <data file> [port]");
            System.exit(2);
        }
        CommServer server = new CommServer(ServerData.read(Path.of(args[0])), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        server.start();
        System.out.println("Communications server stand-in listening on http://localhost:" + server.port()
                + " with the data of " + args[0]);
        Thread.currentThread().join();
    }
}
