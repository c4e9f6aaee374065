/*
 * A process-wide singleton. Login connects and authenticates on a new thread and, on success,
 * keeps the connection and user id and registers itself for incoming Message packets and
 * connection events. Sending messages and group presence needs that live connection; each does
 * nothing while offline. Packets and errors arrive on Smack's threads and are turned into delegate
 * calls posted to the main looper, over a copy of the delegate list taken under its lock, so
 * delegates may add or remove themselves while being called.
 */
package com.welrovio.quhuwai.xmpp.simpleChat;

import android.os.Handler;
import android.os.Looper;

import com.welrovio.quhuwai.net.MyURL;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * XMPP chat client on the app server (port 5222): a user is "userId@server", a group the room
 * "groupId@conference.server" joined with the own user id as nickname; bodies are the message
 * JSON, messages from the bare server are system messages. Delegates are called on the main thread.
 */
public class SimpleChat implements PacketListener, ConnectionListener {

	public enum SCLoginResult { LoginSuccess, LoginConnectFailed, LoginAuthenticateFailed }

	public interface SimpleChatDelegate {
		void OnLogin(SCLoginResult res);

		void OnDisConnect(Exception err);

		void OnRecvChatMessage(String json, long userId, long msgtime);

		void OnRecvGroupChatMessage(String json, long groupId, long userId, long msgtime);

		void OnRecvSystemMessage(String json, long msgtime);
	}

	/**
	 * One delegate callback, so post can run it on each registered delegate.
	 */
	private interface Call {
		void on(SimpleChatDelegate d);
	}

	private static final SimpleChat single = new SimpleChat();

	/**
	 * Every access in this class locks the list itself.
	 */
	public final List<SimpleChatDelegate> delegates = new ArrayList<SimpleChatDelegate>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private XMPPConnection connection;
	private long userId;

	public static SimpleChat Instance() {
		return single;
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	public void setConnection(XMPPConnection connection) {
		this.connection = connection;
	}

	public boolean isOnline() {
		return connection != null && connection.isConnected() && connection.isAuthenticated();
	}

	public void AddDelegate(SimpleChatDelegate d) {
		synchronized (delegates) {
			// Registering the same delegate twice keeps one entry, so it is called once per event.
			if (!delegates.contains(d)) delegates.add(d);
		}
	}

	public void RemoveDelegate(SimpleChatDelegate d) {
		synchronized (delegates) {
			delegates.remove(d);
		}
	}

	public void Login(final long userid, final String password) {
		new Thread() {
			@Override
			public void run() {
				// The server host comes from BASE_URL, so chat runs on the same host as the app's
				// web address.
				XMPPConnection conn = new XMPPConnection(new ConnectionConfiguration(URI.create(MyURL.BASE_URL).getHost(), 5222));
				// res is advanced before each step, so a failure reports the step that failed: a
				// failed connect gives LoginConnectFailed, and a failed login gives
				// LoginAuthenticateFailed.
				SCLoginResult res = SCLoginResult.LoginConnectFailed;
				try {
					conn.connect();
					res = SCLoginResult.LoginAuthenticateFailed;
					conn.login(String.valueOf(userid), password);
					conn.addPacketListener(SimpleChat.this, new PacketTypeFilter(Message.class));
					conn.addConnectionListener(SimpleChat.this);
					userId = userid;
					// userId and connection are set only after a full login, so isOnline stays
					// false until then.
					connection = conn;
					res = SCLoginResult.LoginSuccess;
				} catch (XMPPException e) {
					e.printStackTrace();
					// A failed attempt is closed; any earlier connection is left as it was.
					conn.disconnect();
				}
				final SCLoginResult result = res;
				// Delegates hear the result on the main thread.
				post(d -> d.OnLogin(result));
			}
		}.start();
	}

	public void JoinGroup(long groupId) {
		sendPresence(groupId, Presence.Type.available);
	}

	public void ExitGroup(long groupId) {
		sendPresence(groupId, Presence.Type.unavailable);
	}

	public void SendMessage(String json, long id, boolean groupChat) {
		if (!isOnline()) return;
		// A group message goes to the room address, a private one to "id@service".
		Message msg = groupChat ? new Message(room(id), Message.Type.groupchat)
				: new Message(id + "@" + connection.getServiceName(), Message.Type.chat);
		msg.setBody(json);
		connection.sendPacket(msg);
	}

	private void sendPresence(long groupId, Presence.Type type) {
		if (!isOnline()) return;
		Presence presence = new Presence(type);
		// The resource part is the user's own id, which is their nickname in the room;
		// processPacket reads it back to tell senders apart.
		presence.setTo(room(groupId) + "/" + userId);
		connection.sendPacket(presence);
	}

	private String room(long groupId) {
		return groupId + "@conference." + connection.getServiceName();
	}

	private void post(final Call call) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<SimpleChatDelegate> list;
				synchronized (delegates) {
					// A copy, so the loop runs without the lock and is not disturbed by delegates
					// added or removed in the meantime.
					list = new ArrayList<SimpleChatDelegate>(delegates);
				}
				for (SimpleChatDelegate d : list) call.on(d);
			}
		});
	}

	@Override
	public void processPacket(Packet packet) {
		final Message msg = (Message) packet;
		final String json = msg.getBody();
		// The receive time is stamped here from the device clock, not taken from the message.
		final long time = System.currentTimeMillis();
		// parseName gives the part before "@", which is empty for a bare server address; that
		// marks a system message.
		String name = StringUtils.parseName(msg.getFrom());
		try {
			if (msg.getType() == Message.Type.groupchat) {
				final long groupId = Long.parseLong(name);
				// The resource of a room message is the sender's nickname, which is their user id;
				// the user's own echoes are dropped below.
				final long from = Long.parseLong(StringUtils.parseResource(msg.getFrom()));
				if (json != null && from != userId) post(d -> d.OnRecvGroupChatMessage(json, groupId, from, time));
			} else if (json != null && name.length() == 0) {
				post(d -> d.OnRecvSystemMessage(json, time));
			} else if (json != null) {
				final long from = Long.parseLong(name);
				post(d -> d.OnRecvChatMessage(json, from, time));
			}
		} catch (NumberFormatException e) {
			// room notices without a member nickname
		}
	}

	@Override
	public void connectionClosedOnError(final Exception e) {
		// Only a close on error reaches delegates; a normal close and the reconnection events are
		// not passed on.
		post(d -> d.OnDisConnect(e));
	}

	@Override
	public void connectionClosed() {
	}

	@Override
	public void reconnectingIn(int seconds) {
	}

	@Override
	public void reconnectionSuccessful() {
	}

	@Override
	public void reconnectionFailed(Exception e) {
	}
}
