/*
 * Robolectric tests of the POTP login that StartActivity sends to GameServer. They check the
 * device fields in client_login and the credential file kept after a reply and sent on relogin.
 * They also check that a credential the server doesn't know is deleted, and that a server-asked
 * relogin works. login(n) waits for the n-th client_login the server received and returns its
 * field map.
 */
package com.jalvedex.game.external;

import static org.junit.Assert.*;

import android.content.Intent;

import com.jalvedex.TestHost;
import com.jalvedex.base.EngineManager;
import com.jalvedex.game.CanvasActivity;
import com.jalvedex.utils.IOUtils;
import com.jalvedex.utils.LangUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PotpLoginTest extends TestHost {
	private final File credential = new File(RuntimeEnvironment.getApplication().getFilesDir(), PotpLoginRequest.FILE_CREDENTIAL);

	/** The n-th client_login that the server got. */
	private Map<String, String> login(int n) throws InterruptedException {
		Vector<Object>[] found = new Vector[1];
		waitFor(() -> (found[0] = server.received.stream().filter(m -> "client_login".equals(m.get(3)))
				.skip(n).findFirst().orElse(null)) != null);
		// Index 3 holds the message name and index 4 its payload.
		return (Map<String, String>) found[0].get(4);
	}

	private String kept() {
		return LangUtils.utf8_decode(IOUtils.dataFromFile(credential));
	}

	private long onPotpLoginCalls() {
		return ShadowLog.getLogs().stream().filter(l -> "script: onPotpLogin".equals(l.msg)).count();
	}

	@Test
	public void launchSendsLoginWithDeviceValues() throws Exception {
		// The referrer broadcast is handled before launch, so its utm values reach sysinfo.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra("referrer", "utm_source=ads&utm_campaign=winter"));
		waitFor(() -> true);
		launch(StartActivity.class);
		Map<String, String> info = login(0);
		assertEquals(SplashActivity.ANDROID_ID, info.get("duid"));
		assertEquals("android", info.get("model"));
		assertEquals("market", info.get("source"));
		assertEquals("com.dorvaren.kkpgcm", info.get("packagename"));
		assertTrue(info.get("sysinfo"), info.get("sysinfo").contains("utm_source=ads"));
		assertTrue(info.get("sysinfo").contains("utm_campaign=winter"));
		assertNull(info.get("credential"));
	}

	@Test
	public void loginReplySetsSessionKeepsCredentialAndTellsTheScript() throws Exception {
		launch(StartActivity.class);
		waitFor(() -> EngineManager.getGameSession().getUID() == 1000);
		assertTrue(CanvasActivity.potpLogined);
		waitFor(() -> credential.exists());
		String given = kept();
		// The server issues a random UUID string: 36 characters with dashes.
		assertEquals(36, given.length());
		startGameScreen();
		waitFor(() -> onPotpLoginCalls() == 1);

		// On relogin the kept credential goes back, and the script is told a second time.
		server.relogin();
		assertEquals(given, login(1).get("credential"));
		waitFor(() -> onPotpLoginCalls() == 2);

		HashMap<String, Object> reply = new HashMap<String, Object>();
		reply.put("user_id", 1000L);
		// A pushed reply with an empty credential makes the client delete its file.
		reply.put("credential", "");
		server.push(173, 100, -1, "client_login", reply);
		waitFor(() -> !credential.exists());
	}

	@Test
	public void unknownCredentialIsDeleted() throws Exception {
		IOUtils.writeBytesToFile(credential, LangUtils.getBytes("forged"));
		launch(StartActivity.class);
		// The server answers an unknown credential with user id -1 and an empty credential; the
		// client deletes the file and stays logged out, so the next login sends none.
		assertEquals("forged", login(0).get("credential"));
		waitFor(() -> !credential.exists());
		assertEquals(0, EngineManager.getGameSession().getUID());
		assertFalse(CanvasActivity.potpLogined);
		server.relogin();
		assertNull(login(1).get("credential"));
	}

	@Test
	public void serverAsksForRelogin() throws Exception {
		launch(StartActivity.class);
		login(0);
		server.relogin();
		login(1);
	}
}
