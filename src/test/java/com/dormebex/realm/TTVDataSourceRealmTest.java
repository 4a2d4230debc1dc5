/*
 * Runs the realm end to end against a Python stub web service. Building the realm with no config
 * file must create that file. A realm built after writing wsUrl then authenticates users through
 * the stub. The stub is stopped in finally, and a login afterwards must fail.
 */
package com.dormebex.realm;

import static org.junit.Assert.*;

import com.dormebex.manager.util.WSLocator;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.apache.catalina.realm.GenericPrincipal;
import org.junit.Test;

public class TTVDataSourceRealmTest {

	@Test
	public void logsInThroughTheWebService() throws Exception {
		File conf = new File("target/test-conf/mediapath.conf");
		conf.delete();
		System.setProperty(TTVDataSourceRealm.FILE_ENV_VAR, conf.getPath());
		new TTVDataSourceRealm();
		assertTrue(conf.exists());
		FileWriter writer = new FileWriter(conf);
		writer.write("wsUrl=http://localhost:5099");
		writer.close();
		TTVDataSourceRealm realm = new TTVDataSourceRealm();
		Process ws = new ProcessBuilder("python3", "stubs/zband_ws.py", "5099", "stubs/users.properties").start();
		// Polls up to 100 times, 100 ms apart, for roughly 10 s in all; the test goes on even if
		// the stub never answers.
		for (int i = 0; i < 100 && !WSLocator.pitcherIsAlive("http://localhost:5099"); i++) {
			Thread.sleep(100);
		}
		try {
			GenericPrincipal alice = (GenericPrincipal) realm.authenticate("alice", "secret");
			assertEquals("alice", alice.getName());
			assertEquals(Arrays.asList("manager-gui", "manager-script"), Arrays.asList(alice.getRoles()));
			assertNull(realm.authenticate("alice", "wrong"));
			assertNull(realm.authenticate("nobody", ""));
			// Tomcat hands in UTF-8 bytes read as ISO-8859-1
			assertEquals("jörg", realm.authenticate("jÃ¶rg", "pÃ¤ssword").getName());
		} finally {
			ws.destroy();
			ws.waitFor();
		}
		assertNull(realm.authenticate("alice", "secret"));
	}
}
