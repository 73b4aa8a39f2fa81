/*
 * Drives the plugin framework directly: IniParser on a hand-written ini, and a zip holding
 * plugin.ini plus www/index.html taken through a PluginLoader and a PluginInstaller that share one
 * PluginPool. The zip test follows the order load info, check, install, create, set state, cache,
 * register abilities, reload from the database with a fresh loader, and delete. setUp copies the
 * test app's package name into the static CustomConstant.PACKAGE_NAME, and the plugin inis use the
 * same name. Other tests show that a basic plugin is cached but not stored and that broken
 * packages are refused. Through PluginManagerImpl, an html plugin installs and reports through a
 * callback, and an apk goes to the system installer by content URI.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.mobileXCorebusiness.pluginFramework.entities.CustomConstant;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginInfo;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginSqlInfo;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.IPlugin;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.PluginEventCallback;
import com.iflytek.mobileXCorebusiness.pluginFramework.parser.IniParser;
import com.iflytek.mobileXCorebusiness.pluginFramework.plugin.AbsPluginBundle;
import com.iflytek.mobileXCorebusiness.pluginFramework.plugin.IPluginAbility;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The plugin framework (reached by nothing in the app): plugin.ini parsing, a plugin zip installed,
 * stored in the plugin database, started and found again by a new loader, and an html plugin
 * installed through PluginManagerImpl, which hands an apk plugin to the system installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PluginFrameworkTest {

    /**
     * The ability type the tests look up by class. DemoAbilityImpl is the class named in
     * ABILITY_CLASS.
     */
    public interface DemoAbility extends IPluginAbility {
    }

    public static class DemoAbilityImpl implements DemoAbility {
        @Override
        public void enterPlugin(Context context) {
        }
    }

    /**
     * Counts onPluginStart calls so the test can show that registering abilities starts the bundle
     * exactly once.
     */
    public static class DemoBundle extends AbsPluginBundle {
        int starts;

        @Override
        public void onPluginStart() {
            starts++;
        }
    }

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Framework code reads this static field, so it is set before every test.
        CustomConstant.PACKAGE_NAME = context.getPackageName();
    }

    /**
     * Every package built here has plugin.ini as its first entry and www/index.html as its second.
     * The install test later looks for index.html under the install path.
     */
    private File zip(String name, String ini) throws Exception {
        File file = new File(context.getCacheDir(), name);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        out.putNextEntry(new ZipEntry("plugin.ini"));
        out.write(ini.getBytes(StandardCharsets.UTF_8));
        out.putNextEntry(new ZipEntry("www/index.html"));
        out.write("<html></html>".getBytes(StandardCharsets.UTF_8));
        out.close();
        return file;
    }

    @Test
    public void iniSectionsKeysAndComments() {
        // Lines before any section ("orphan=1") have no home. Lines starting with ';' or '#' are
        // comments. Keys and values are trimmed, so "  ID = demo " becomes ID=demo, and the result
        // has two sections.
        String ini = "orphan=1\n; comment\n[SUMMARY]\n  ID = demo \n# other\n\n[INTERFACE]\nA=b=c\n[SUMMARY]\nVERSION=3\n";
        Map<String, Properties> map = IniParser.readFile(new ByteArrayInputStream(ini.getBytes(StandardCharsets.UTF_8)));
        assertEquals(2, map.size());
        assertEquals("demo", map.get("SUMMARY").getProperty("ID"));
        assertEquals("3", map.get("SUMMARY").getProperty("VERSION")); // same section again: merged
        assertEquals("b=c", map.get("INTERFACE").getProperty("A"));   // split at the first '='
        // A key from before the first section header is not attached to any section that follows
        // it.
        assertNull(map.get("SUMMARY").getProperty("orphan"));
    }

    @Test
    public void zipPluginInstalledStoredStartedAndReloaded() throws Exception {
        // The bundle and ability classes are given by binary name, which is how nested test
        // classes must be named for the framework to load them.
        String ini = "[SUMMARY]\nID=demo\nVERSION=2\nPACKAGE_NAME=" + context.getPackageName() + "\nKIND=business\n"
                + "[INTERFACE]\nBUNDLE_CLASS=" + DemoBundle.class.getName() + "\nABILITY_CLASS=" + DemoAbilityImpl.class.getName() + "\n";
        File zip = zip("demo.zip", ini);
        PluginPool pool = new PluginPool();
        PluginLoader loader = new PluginLoader(context, pool);
        PluginInstaller installer = new PluginInstaller(context, pool);

        PluginInfo info = loader.loadZipPluginInfo(zip.getPath());
        assertTrue(loader.checkPluginVersion(info));
        assertTrue(loader.checkPluginInfo("demo", info));
        // checkPluginInfo compares the expected id with the ini's ID, so "other" does not match
        // "demo".
        assertFalse(loader.checkPluginInfo("other", info));
        // A successful install answers 32768 and fills in the summary's install path, where the
        // zip's contents are unpacked.
        assertEquals(32768, installer.handleInstallPlugin(zip.getPath(), info));
        String installPath = info.getPluginSummary().getInstallPath();
        assertTrue(new File(installPath, "www/index.html").isFile());

        Plugin plugin = installer.createPlugin(info, new PluginContextImpl(context, loader, "demo"));
        // State 1 followed by addPluginCache writes the database row that queryPluginSqlinfo reads
        // back.
        loader.setPluginState(1, plugin);
        loader.addPluginCache(plugin);
        assertEquals(1, loader.queryPluginSqlinfo("demo").getPluignState());
        assertNull(loader.getPluginAbility("demo", DemoAbility.class)); // installed, not started

        // State 3 and registPluginAbilities start the bundle. The returned plugin replaces the
        // cached one, after which the ability lookup finds DemoAbilityImpl.
        loader.setPluginState(3, plugin);
        loader.updatePluginCache(installer.registPluginAbilities(plugin));
        assertEquals(1, ((DemoBundle) plugin.getPluginBundle()).starts);
        assertTrue(loader.getPluginAbility("demo", DemoAbility.class) instanceof DemoAbilityImpl);

        // a new loader (the next start of the app) finds the plugin in the database and its ini on disk
        PluginLoader next = new PluginLoader(context, new PluginPool());
        List<PluginSqlInfo> rows = next.queryPluginSqlInfo();
        assertEquals(1, rows.size());
        assertEquals(3, rows.get(0).getPluignState());
        // The row keeps state 3 and the install path. loadPluginInfo reads plugin.ini from that
        // path again, giving version 2, and checkSqlPluginInfo finds the row and the ini in
        // agreement.
        assertEquals(installPath, rows.get(0).getPluginPath());
        PluginInfo stored = next.loadPluginInfo(rows.get(0));
        assertEquals(2, stored.getPluginSummary().getVersion());
        assertTrue(next.checkSqlPluginInfo(stored, rows.get(0)));

        // Deleting removes both the database row and the pool entry.
        loader.deletePluginCache(plugin);
        assertNull(loader.queryPluginSqlinfo("demo"));
        assertNull(loader.getPlugin("demo"));
    }

    @Test
    public void basicPluginsStayOutOfTheDatabase() throws Exception {
        // KIND=basic and no ABILITY_CLASS, in contrast to the business plugin above.
        String ini = "[SUMMARY]\nID=core\nVERSION=1\nPACKAGE_NAME=" + context.getPackageName() + "\nKIND=basic\n"
                + "[INTERFACE]\nBUNDLE_CLASS=" + DemoBundle.class.getName() + "\n";
        File zip = zip("core.zip", ini);
        PluginPool pool = new PluginPool();
        PluginLoader loader = new PluginLoader(context, pool);
        PluginInstaller installer = new PluginInstaller(context, pool);
        PluginInfo info = loader.loadZipPluginInfo(zip.getPath());
        IPlugin plugin = installer.createPlugin(info, new PluginContextImpl(context, loader, "core"));
        loader.addPluginCache(plugin);
        // The pool returns the same instance, yet no database row is written for a basic plugin.
        assertSame(plugin, loader.getPlugin("core"));
        assertNull(loader.queryPluginSqlinfo("core"));
    }

    @Test
    public void badPluginPackagesAreRefused() throws Exception {
        PluginLoader loader = new PluginLoader(context, new PluginPool());
        // A zip without plugin.ini yields no plugin info at all.
        File notAPlugin = new File(context.getCacheDir(), "empty.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(notAPlugin));
        out.putNextEntry(new ZipEntry("readme.txt"));
        out.close();
        assertNull(loader.loadZipPluginInfo(notAPlugin.getPath()));

        // VERSION=0 fails the version check. REQUIRE_OS_API=99 fails it too, since Robolectric
        // runs at a far lower API level.
        PluginInfo v0 = loader.loadZipPluginInfo(zip("v0.zip", "[SUMMARY]\nID=x\nVERSION=0\nPACKAGE_NAME=p\n").getPath());
        assertFalse(loader.checkPluginVersion(v0));
        PluginInfo future = loader.loadZipPluginInfo(zip("api.zip", "[SUMMARY]\nID=x\nVERSION=1\nPACKAGE_NAME=p\nREQUIRE_OS_API=99\n").getPath());
        assertFalse(loader.checkPluginVersion(future));
    }

    @Test
    public void htmlPluginInstalledThroughTheManager() throws Exception {
        PluginManagerImpl.initManager(context);
        PluginManagerImpl manager = PluginManagerImpl.getInstance();
        File zip = zip("page.zip", "[SUMMARY]\nID=page\nVERSION=1\nPACKAGE_NAME=com.iflytek.html\n");
        // The one-element array lets the anonymous callback store the error code. Zero means no
        // answer yet.
        final int[] result = {0};
        manager.installPlugin(zip.getPath(), "page", new PluginEventCallback() {
            @Override
            public void onPluginEventChange(String pluginId, int event, int errorCode) {
                result[0] = errorCode;
            }
        });
        // Polls up to 500 times at 10 ms each, about 5 s, running queued main-looper tasks on each
        // pass, and stops as soon as a nonzero code arrives.
        for (int i = 0; i < 500 && result[0] == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(32768, result[0]);
        String path = manager.getHtmlLoadPath("page");
        assertTrue(new File(path, "www/index.html").isFile());
        // An unknown id gives an empty string, not null.
        assertEquals("", manager.getHtmlLoadPath("unknown"));
    }

    @Test
    public void anApkPluginGoesToTheInstallerThroughTheFileProvider() throws Exception {
        PluginManagerImpl.initManager(context);
        File apk = new File(context.getCacheDir(), "plugin.apk");
        // An empty file is enough, because only the hand-off to the installer is checked.
        new FileOutputStream(apk).close();
        PluginManagerImpl.getInstance().installApp(apk.getPath());

        // installApp starts an activity instead of installing anything itself. The intent carries
        // the apk MIME type, a content: URI rather than a file path, and the read-grant flag the
        // installer needs to open it.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
