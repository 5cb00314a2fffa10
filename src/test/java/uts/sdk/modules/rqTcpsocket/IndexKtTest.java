/*
 * Calls the UTS module's ByJs functions directly on the JVM. The myApi tests check that success or
 * fail comes first and complete follows with the same object. The socket tests run against a real
 * loopback ServerSocket and check the connect, write, message, close and error callbacks.
 * Callbacks push their first argument into blocking queues: next waits up to 5 s, and plain poll
 * is used where the callback must already have run before the call returned. The socket functions
 * take no handle, so createTCPSocketByJs and the handler registrations must come before
 * connectByJs.
 */
package uts.sdk.modules.rqTcpsocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.dcloud.uts.UTSCallback;
import io.dcloud.uts.UTSJSONObject;

import org.junit.Test;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class IndexKtTest {
    private static UTSCallback into(BlockingQueue<Object> sink) {
        return new UTSCallback() {
            @Override
            public Object invoke(Object... args) {
                // Only the first argument is queued, so a callback invoked with no arguments would
                // throw here.
                sink.add(args[0]);
                return null;
            }
        };
    }

    private static Object next(BlockingQueue<Object> queue) throws InterruptedException {
        // Returns null if nothing arrives within 5 s.
        return queue.poll(5, TimeUnit.SECONDS);
    }

    private static MyApiOptionsJSONObject options(boolean paramA, BlockingQueue<Object> success,
                                                  BlockingQueue<Object> fail, BlockingQueue<Object> complete) {
        MyApiOptionsJSONObject options = new MyApiOptionsJSONObject();
        options.setParamA(paramA);
        options.setSuccess(into(success));
        options.setFail(into(fail));
        options.setComplete(into(complete));
        return options;
    }

    @Test
    public void myApiTrueSucceedsThenCompletes() {
        BlockingQueue<Object> success = new LinkedBlockingQueue<>(), fail = new LinkedBlockingQueue<>(), complete = new LinkedBlockingQueue<>();
        IndexKt.myApiByJs(options(true, success, fail, complete));
        // poll does not wait, so myApiByJs must have called success and complete before returning.
        // paramA true gives errCode 85 with data true.
        MyApiResult result = (MyApiResult) success.poll();
        assertEquals(85, result.getErrCode());
        assertTrue(result.getData());
        assertEquals(result, complete.poll());
        assertTrue(fail.isEmpty());
    }

    @Test
    public void myApiFalseFailsThenCompletes() {
        BlockingQueue<Object> success = new LinkedBlockingQueue<>(), fail = new LinkedBlockingQueue<>(), complete = new LinkedBlockingQueue<>();
        IndexKt.myApiByJs(options(false, success, fail, complete));
        // paramA false sends a MyApiFailImpl with code 9010001, subject "uts-api" and that exact
        // message to fail, and the same object to complete.
        MyApiFailImpl error = (MyApiFailImpl) fail.poll();
        assertEquals(9010001, error.getErrCode());
        assertEquals("uts-api", error.getErrSubject());
        assertEquals("custom error mseeage1", error.getErrMsg());
        assertEquals(error, complete.poll());
        assertTrue(success.isEmpty());
    }

    @Test
    public void myApiSyncEchoesParamA() {
        // The sync form returns data equal to paramA and errCode 85.
        assertEquals(false, IndexKt.myApiSyncByJs(false).getData());
        assertEquals(85, IndexKt.myApiSyncByJs(true).getErrCode());
    }

    private static UTSJSONObject address(int port) {
        UTSJSONObject address = new UTSJSONObject();
        address.put("address", InetAddress.getLoopbackAddress().getHostAddress());
        address.put("port", port);
        return address;
    }

    @Test
    public void socketConnectsWritesReceivesAndCloses() throws Exception {
        BlockingQueue<Object> connected = new LinkedBlockingQueue<>(), messages = new LinkedBlockingQueue<>(),
                errors = new LinkedBlockingQueue<>(), closed = new LinkedBlockingQueue<>();
        // Port 0 lets the system choose a free port, and a backlog of 1 is enough for the single
        // client.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            IndexKt.createTCPSocketByJs();
            IndexKt.onConnectByJs(into(connected));
            IndexKt.onMessageByJs(into(messages));
            IndexKt.onErrorByJs(into(errors));
            IndexKt.onCloseByJs(into(closed));
            IndexKt.connectByJs(address(server.getLocalPort()));
            // accept blocks until connectByJs's connection arrives; onConnect is then awaited with
            // next.
            try (Socket peer = server.accept()) {
                assertTrue(next(connected) instanceof UTSJSONObject);
                IndexKt.writeByJs("ping");
                InputStream input = peer.getInputStream();
                byte[] request = new byte[4];
                // The first four bytes the peer reads must be "ping". The reply "pong:ping" must
                // then reach onMessage as one message.
                assertEquals(4, input.readNBytes(request, 0, 4));
                peer.getOutputStream().write(("pong:" + new String(request, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
                assertEquals("pong:ping", ((UTSJSONObject) next(messages)).get("message"));
                // A second close must be harmless. The peer must then see end of stream.
                IndexKt.closeByJs();
                IndexKt.closeByJs();
                assertEquals(-1, input.read());
            }
        }
        // onClose fires once. After 200 ms more, neither a second close nor any error may have
        // been queued.
        assertTrue(next(closed) instanceof UTSJSONObject);
        Thread.sleep(200);
        assertTrue(closed.isEmpty() && errors.isEmpty());
    }

    @Test
    public void refusedConnectionReachesOnError() throws Exception {
        int port;
        // The port comes from a server that is closed at once, so nothing listens there and the
        // connection is refused.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = server.getLocalPort();
        }
        BlockingQueue<Object> connected = new LinkedBlockingQueue<>(), errors = new LinkedBlockingQueue<>();
        IndexKt.createTCPSocketByJs();
        IndexKt.onConnectByJs(into(connected));
        IndexKt.onErrorByJs(into(errors));
        IndexKt.connectByJs(address(port));
        // errMsg must mention "refused", and onConnect must not have fired by the time the error
        // arrives.
        assertTrue(String.valueOf(((UTSJSONObject) next(errors)).get("errMsg")).contains("refused"));
        assertNull(connected.poll());
    }
}
