/*
 * Connects to the POTP server and reads serialized Vector messages on a daemon thread, passing
 * each message to the handler registered for its command. The thread field marks which connection
 * owns the shared socket and stream. run checks that field after connecting and after its loop
 * ends, so after a close() or a newer start() an older thread drops out quietly. send writes from
 * any thread under the lock, and delegates hear of connect and loss on the potp thread.
 */
package com.jalvedex.potp;

import com.jalvedex.utils.LogUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Collections;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/** POTP client: one socket on its own thread; messages are Vectors [cmd, ...] handled by cmd on that thread. */
public class PapayaThreadManager {
	private final WeakArrayList<PotpConnectionDelegate> delegates = new WeakArrayList<PotpConnectionDelegate>(4);
	/**
	 * The map is concurrent because handlers may be registered from other threads during lookups.
	 */
	private final Map<Integer, CmdHandler> handlers = new ConcurrentHashMap<Integer, CmdHandler>();
	private Thread thread;
	private Socket socket;
	private ObjectOutputStream out;

	public synchronized void start(final String host, final int port) {
		// Only one connection exists at a time; call close() first to reconnect.
		if (thread != null)
			return;
		thread = new Thread(() -> run(host, port), "potp");
		thread.setDaemon(true);
		thread.start();
	}

	private void run(String host, int port) {
		Thread me = Thread.currentThread();
		try (Socket s = new Socket(host, port)) {
			ObjectOutputStream o = new ObjectOutputStream(s.getOutputStream());
			// The output stream is created and flushed before the input stream because
			// ObjectInputStream's constructor blocks until it reads the peer's header. If both
			// ends waited for input first, they would hang.
			o.flush();
			ObjectInputStream in = new ObjectInputStream(s.getInputStream());
			synchronized (this) {
				// A close() or another start() happened during the connect; returning closes this
				// socket through try-with-resources.
				if (thread != me)
					return;
				socket = s;
				out = o;
			}
			for (PotpConnectionDelegate d : delegates)
				d.onConnectionEstablished();
			// The loop ends only through an exception, such as end of stream or the socket being
			// closed by close().
			while (true)
				dispatch((Vector<Object>) in.readObject());
		} catch (Exception e) {
			LogUtils.w("potp connection to %s:%s ended: %s", host, port, e);
		}
		synchronized (this) { // after close() or a newer start() the state is not ours
			if (thread != me)
				return;
			thread = null;
			socket = null;
			out = null;
		}
		// This is reached only while this thread still owns the state, so close() never triggers
		// onConnectionLost.
		for (PotpConnectionDelegate d : delegates)
			d.onConnectionLost();
	}

	private void dispatch(Vector<Object> msg) {
		// Handlers are keyed by Integer. An empty message throws here, which ends the connection.
		CmdHandler h = handlers.get(msg.get(0));
		if (h == null)
			LogUtils.w("potp: no handler for cmd %s", msg.get(0));
		else
			try {
				h.handleServerResponse(msg);
			} catch (RuntimeException e) {
				LogUtils.w(e, "potp: handler failed for cmd %s", msg.get(0));
			}
	}

	/** Sends [cmd, args...]; dropped with a log line when not connected. */
	public synchronized void send(int cmd, Object... args) {
		Vector<Object> v = new Vector<Object>();
		v.add(cmd);
		Collections.addAll(v, args);
		if (out == null) {
			LogUtils.w("potp not connected, cmd %s dropped", cmd);
			return;
		}
		try {
			out.writeObject(v);
			// reset clears the record of objects already sent, so a resent object is written in
			// full with its current contents, not as a back-reference.
			out.reset();
			out.flush();
		} catch (IOException e) {
			LogUtils.w(e, "potp send of cmd %s failed", cmd);
		}
	}

	public void registerCmds(CmdHandler handler, int[] cmds) {
		// A later registration for the same command replaces the earlier handler.
		for (int c : cmds)
			handlers.put(c, handler);
	}

	/** Delegates are held weakly and added once each. */
	public void addConnectionDelegate(PotpConnectionDelegate delegate) {
		delegates.add(delegate);
	}

	public synchronized void close() {
		try {
			// Closing the socket makes the blocked readObject fail and ends the read loop.
			// Clearing the thread lets start connect again at once.
			if (socket != null)
				socket.close();
		} catch (IOException ignored) {
		}
		socket = null;
		thread = null;
		out = null;
	}

	public interface PotpConnectionDelegate {
		void onConnectionEstablished();

		void onConnectionLost();
	}

	public interface CmdHandler {
		void handleServerResponse(Vector<Object> data);
	}
}
