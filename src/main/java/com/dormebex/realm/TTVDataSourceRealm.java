/*
 * Authenticates Tomcat logins against a remote web service reached through WSLocator. On
 * construction it loads a properties file (located by environment variable, then system property,
 * then a default path, and created empty if missing) and reads the service URL and timeout, with
 * defaults. authenticate re-decodes the inputs as UTF-8, validates the user remotely and also
 * requires pitcherIsAlive to be true. It then builds a GenericPrincipal from the user's role
 * names. Any failure or exception yields null.
 */
package com.dormebex.realm;

import com.dormebex.manager.util.WSLocator;
import com.dormebex.zBandInterface.PolicyUser;
import com.dormebex.zBandInterface.Role;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.catalina.realm.GenericPrincipal;
import org.apache.catalina.realm.RealmBase;
import org.apache.commons.configuration.BaseConfiguration;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.reloading.FileChangedReloadingStrategy;

public class TTVDataSourceRealm extends RealmBase {
    private Configuration config;

	public static final String FILE_ENV_VAR = "MEDIAPATH_PROPS_FILE";
	public static final String DEFAULT_CONF_FILE = "/etc/mediapath.conf";

	private String wsUrl;
	private String wsTimeout;

	public TTVDataSourceRealm() {
		// initSettings must run first because it assigns config; the reads below would otherwise
		// hit a null field.
		initSettings();
		this.wsUrl = config.getString("wsUrl", "http://127.0.0.1:5000");
		// The timeout stays a string and is parsed on each login; a non-numeric value throws
		// inside authenticate, is caught there, and the login returns null.
		this.wsTimeout = config.getString("ZBAND_WS_TIMEOUT", "60");
	}

	@Override
	protected String getName() {
		return " ";
	}

	protected String getPassword(String username) {
		return " ";
	}

	protected Principal getPrincipal(String username) {
		return new GenericPrincipal(" ", " ", Arrays.asList("User"));
	}

	public Principal authenticate(String usernameISO, String credentialsISO) {
		// inputs are ISO-8859-1
		Principal principal = null;
		try {
			// Getting the ISO-8859-1 bytes back and decoding them as UTF-8 recovers multi-byte
			// characters; for example "Ã©" becomes "é".
			String username = new String(usernameISO.getBytes("ISO-8859-1"), "UTF-8");
			String credentials = new String(credentialsISO.getBytes("ISO-8859-1"), "UTF-8");

			System.out.println("Logging with username [" + username + "] url [" + this.wsUrl + "]");
			PolicyUser user = WSLocator.validateUser(username, credentials, this.wsUrl, Integer.parseInt(this.wsTimeout));

            // Liveness is checked after validateUser, so a validated user is still rejected when
            // pitcherIsAlive returns false.
            boolean pitcherisalive = WSLocator.pitcherIsAlive(this.wsUrl);
			if (user!=null && pitcherisalive){
				Role[] roleValues = user.getRoles();
				ArrayList<String> roles = new ArrayList<String>();
				// Role names keep the order from getRoles, and duplicates are kept.
				for(Role role : roleValues) {
					roles.add(role.getName());
				}
				principal = new GenericPrincipal(user.getLogin(), user.getPassword(), roles, principal);
				System.out.println("login success for:[" + user.getLogin() + "]");
				return principal;
			}
            System.out.println("login failed/Pitcher is down");
			return null;

		} catch (UnsupportedEncodingException ex) {
            System.out.println(ex.getClass().getName() + ": " + ex.getMessage());
        } catch (Exception ex) {
            System.out.println(ex.getClass().getName() + ": " + ex.getMessage());
        }
		return null;
	}

    protected String getFilename() {
    	// The environment variable wins over a system property of the same name; the default path
    	// applies only when both are absent.
    	String result = System.getenv(FILE_ENV_VAR);
    	if (result == null) {
            result = System.getProperty(FILE_ENV_VAR, DEFAULT_CONF_FILE);
        }
    	return result;
    }

    protected File createFileIfNecessary() throws Exception {
    	File file = new File(getFilename());
    	// An empty file, with any parent directories, is created so the configuration has a file
    	// to load and to auto-save into.
    	if (!file.exists()) {
            // Create parent directories if necessary
            File dir = file.getParentFile();
            if (dir != null) {
            	dir.mkdirs();
            }
            file.createNewFile();
        }
        return file;
    }

    private void initSettings() {
        try {
        	PropertiesConfiguration config = new PropertiesConfiguration(createFileIfNecessary());
            config.setAutoSave(true);

            FileChangedReloadingStrategy strategy = new FileChangedReloadingStrategy();
            // A read checks the file for changes at most once every 30,000 ms.
            strategy.setRefreshDelay(30*1000);
            config.setReloadingStrategy(strategy);

            this.config = config;
        } catch (Exception ex) {
            // The properties file could not be created or loaded; fall back to an empty configuration.
            this.config = new BaseConfiguration();
        }
    }

}
