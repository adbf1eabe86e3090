/*
 * Stands for: the older app (com.lanrolor.oldreader) installed on the device, with its data export
 * provider content://com.lanrolor.oldreader.ft.migrationProvider/app_data (the first commit's
 * MigrationContentProvider in that app) answering the FantasyMigrationSdk JSON of data/oldapp.json
 * (its shelf books with their reading positions). Installed only with the setting oldApp=true
 * (-Dstubs.oldApp=true), which also turns the backend's migration switch on; otherwise nothing changes.
 * Like the real one before it has been opened, its first answer has no export (the app shows its
 * "open the old app" dialog); later queries get the data.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class OldReaderApp {
    static final String PACKAGE = "com.lanrolor.oldreader";

    private OldReaderApp() {
    }

    static boolean enabled() {
        return Boolean.parseBoolean(StubServers.setting("oldApp"));
    }

    /** With oldApp=true: installs the older app into this sandbox once the app is created (before it looks for it). */
    static void installWhenSet() {
        if (enabled()) {
            new Handler(Looper.getMainLooper()).post(() -> install(RuntimeEnvironment.getApplication()));
        }
    }

    public static void install(Application app) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = PACKAGE;
        ActivityInfo main = new ActivityInfo();
        main.packageName = PACKAGE;
        main.name = PACKAGE + ".MainActivity";
        main.applicationInfo = ai;
        main.exported = true;
        PackageInfo pi = new PackageInfo();
        pi.packageName = PACKAGE;
        pi.applicationInfo = ai;
        pi.activities = new ActivityInfo[] {main};
        shadowOf(app.getPackageManager()).installPackage(pi);
        // its launcher, as getOpenAppIntent queries it (ACTION_MAIN + CATEGORY_LAUNCHER)
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = main;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        ProviderInfo info = new ProviderInfo();
        info.authority = PACKAGE + ".ft.migrationProvider";
        info.packageName = PACKAGE;
        info.exported = true;
        Robolectric.buildContentProvider(ExportProvider.class).create(info);
    }

    /** The older app's export: data/oldapp.json as a file, from its second query on. */
    public static final class ExportProvider extends ContentProvider {
        private int queries;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            if (queries++ == 0) {
                throw new FileNotFoundException("the older app has not exported its data yet (never opened)");
            }
            try {
                File f = File.createTempFile("oldreader-export", ".json");
                f.deleteOnExit();
                Files.writeString(f.toPath(), Data.text("oldapp.json"), StandardCharsets.UTF_8);
                return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                throw new FileNotFoundException(e.toString());
            }
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "application/json";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
