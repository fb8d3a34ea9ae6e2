/*
 * Drives the real activities under Robolectric against the local HTTP server that FleetService
 * starts. It covers login, the vehicle list, the detail fragments, support, the profile picture
 * screen and Util's direct calls. setUp swaps the AsyncTask executor for a paused one, so
 * background work runs only inside settle. settle alternates between idling the main looper and
 * running queued tasks until both are quiet. start, login and next build on this, so each
 * assertion sees screens and toasts after all network work has finished.
 */
package com.prirovik.ais140;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirovik.ais140.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import fleet.FleetService;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs, run through the app's own screens against the fleet-service stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Holds AsyncTask work until runAll is called, so a test can also check with hasQueuedTasks
     * that a screen made no web-service call.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Called before every test. start sets the proxy properties on each call, even when the
        // server already runs, so a proxy port changed by an earlier test is restored.
        FleetService.start();
        // From here AsyncTask.execute only queues on executor; no doInBackground runs until
        // settle.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @Test
    public void launcherOpensLogin() {
        // Resolved from the manifest's launcher entry, so this checks that LoginActivity is the
        // screen the launcher opens.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(start(LoginActivity.class, launch).findViewById(R.id.btnLogin).isShown());
    }

    @Test
    public void loginOpensHomeWithTheUsersVehicles() {
        // login returns the HomeActivity built from the intent the login screen started, after its
        // vehicle load has settled. The rows follow the order of the service's answer.
        ListView list = login("asha", "asha123").findViewById(R.id.lstVehicle);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("MH01AB1234", list.getAdapter().getItem(0));
        assertEquals("MH01CD5678", list.getAdapter().getItem(1));
        // A password and an org/dep name holding a space, '&', '+' or '#' reach the service whole.
        list = login("ravi", "ravi 1&2+3#").findViewById(R.id.lstVehicle);
        assertEquals("KA05EF9012", list.getAdapter().getItem(0));
    }

    @Test
    public void badLoginShowsToastAndStoresNothing() {
        // login gives null because a rejected login starts no activity. The "user" preferences
        // must still lack "params", so HomeActivity would find no stored answer.
        assertNull(login("asha", "wrong"));
        assertEquals("Invalid user name or password!", ShadowToast.getTextOfLatestToast());
        assertNull(app.getSharedPreferences("user", 0).getString("params", null));
    }

    @Test
    public void tapShowsTheVehicleOwnerAndVtsInfoWithDashForEmptyAndNull() {
        HomeActivity home = login("asha", "asha123");
        ((ListView) home.findViewById(R.id.lstVehicle)).performItemClick(null, 0, 0);
        settle();
        assertEquals("MH01AB1234", text(home, R.id.txtVehNo));
        assertEquals("-", text(home, R.id.txtChassisNo));
        assertEquals("-", text(home, R.id.txtVehCategory));
        assertEquals("Metro Transit Ltd", text(home, R.id.txtOwnerName));
        assertEquals("-", text(home, R.id.txtOwnerMobileNo2));
        assertEquals("-", text(home, R.id.txtOwnerMobileNo3));
        assertEquals("356938035643809", text(home, R.id.txtVtsImei));
        assertEquals("-", text(home, R.id.txtVtsUidNo));
        assertEquals("-", text(home, R.id.txtRemark));
    }

    @Test
    public void noRecordPanelForNoVehicleWithoutACallAndForAnUnknownOne() {
        // Id 0 must queue nothing, since hasQueuedTasks is false right after the fragments attach.
        // All three fragments must still show the no-record panel and toast.
        HomeActivity none = showDetails(0);
        assertFalse(executor.hasQueuedTasks());
        assertNoRecord(none);
        // Clears the toasts from id 0 so the next assertNoRecord sees only those raised for id 99.
        // That id's call does run in settle and yields no record.
        ShadowToast.reset();
        HomeActivity unknown = showDetails(99);
        settle();
        assertNoRecord(unknown);
    }

    @Test
    public void cachedResponseFillsTheViewsWithoutACall() {
        HomeActivity home = showDetails(0);
        VehicleInfoFragment vehicleInfo = (VehicleInfoFragment) home.getSupportFragmentManager().findFragmentById(R.id.layVehicleInfo);
        VTSInfoFragment vtsInfo = (VTSInfoFragment) home.getSupportFragmentManager().findFragmentById(R.id.layVtsInfo);
        // Drops the toasts from showDetails so showedToast below sees only those from the two
        // direct calls, made while "aisInfo" holds no response.
        ShadowToast.reset();
        vehicleInfo.LoadVehInfo();
        vtsInfo.LoadVTSInfo();
        assertTrue(ShadowToast.showedToast("Vehicle info not found!") && ShadowToast.showedToast("VTS info not found!"));

        // Seeds the cache with a live answer for vehicle 3 while the stored id is still 0. The
        // views then show vehicle 3's data and no task is queued, so the fragments fill from this
        // cache and not from the stored id.
        app.getSharedPreferences("aisInfo", 0).edit().putString("response", new Util().LoadAisDetails(3)).commit();
        vehicleInfo.LoadVehInfo();
        vtsInfo.LoadVTSInfo();
        assertFalse(executor.hasQueuedTasks());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layVehicleInfo).findViewById(R.id.layParent).getVisibility());
        assertEquals("KA05EF9012", text(home, R.id.txtVehNo));
        assertEquals("490154203237518", text(home, R.id.txtVtsImei));
    }

    @Test
    public void supportSendsARemarkAndUpGoesHome() {
        HomeActivity home = login("asha", "asha123");
        shadowOf(home).clickMenuItem(R.id.menuSupport);
        // next returns the intent the menu click started. Starting SupportActivity from it lets
        // the up button's intent be checked afterwards.
        SupportActivity support = start(SupportActivity.class, next(home));
        EditText remark = support.findViewById(R.id.edtRemark);
        // Whitespace-only text counts as empty and gives the remark toast; the real remark below
        // gives the second toast.
        remark.setText("  ");
        support.findViewById(R.id.btnSendRequest).performClick();
        assertEquals("Please enter remark!", ShadowToast.getTextOfLatestToast());
        remark.setText("GPS not updating");
        support.findViewById(R.id.btnSendRequest).performClick();
        assertEquals("stay tuned we are launching very soon!", ShadowToast.getTextOfLatestToast());
        // android.R.id.home is the up button; its click must start HomeActivity.
        shadowOf(support).clickMenuItem(android.R.id.home);
        assertEquals(HomeActivity.class.getName(), next(support).getComponent().getClassName());
    }

    @Test
    public void cameraPictureIsUploadedAndShownWhenTheScreenReopens() {
        HomeActivity home = login("asha", "asha123");
        shadowOf(home).clickMenuItem(R.id.menuChangeProfile);
        Intent profile = next(home);
        UserImageUploadingActivity screen = start(UserImageUploadingActivity.class, profile);
        // Granted before the click so the camera check returns true and the capture intent starts
        // instead of a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        screen.findViewById(R.id.btnCamera).performClick();
        Intent camera = next(screen);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Hands back a 320x240 red bitmap as the "data" extra of the capture result. Upload must
        // then start HomeActivity.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture(320, 240)));
        screen.findViewById(R.id.btnUpload).performClick();
        assertEquals(HomeActivity.class.getName(), next(screen).getComponent().getClassName());

        // A second screen built from the same intent must show the uploaded picture, now 100x100
        // with red at its centre. This shows the picture outlives the first screen.
        Bitmap shown = preview(start(UserImageUploadingActivity.class, profile));
        assertEquals(100, shown.getWidth());
        assertEquals(100, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(50, 50));
    }

    @Test
    public void galleryPictureFillsThePreviewAt100() throws Exception {
        UserImageUploadingActivity screen = start(UserImageUploadingActivity.class, null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.btnGallary).performClick();
        Intent pick = next(screen);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The content resolver serves a 300x200 PNG for this uri, so the picked image is decoded
        // from real bytes. The preview must come out 100 wide.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture(300, 200).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(100, preview(screen).getWidth());
    }

    @Test
    public void uploadWithoutAPictureAndDeniedPermissionsOpenNothing() {
        UserImageUploadingActivity screen = start(UserImageUploadingActivity.class, null);
        // No picture has been chosen, so upload only toasts and starts nothing, which the loop at
        // the end confirms.
        screen.findViewById(R.id.btnUpload).performClick();
        assertEquals("Please select picture to upload!", ShadowToast.getTextOfLatestToast());
        // No permission is granted in this test, so each button asks for its own permission
        // instead of opening the camera or gallery.
        screen.findViewById(R.id.btnCamera).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        screen.findViewById(R.id.btnGallary).performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records a permission request as a started activity whose action ends in
        // REQUEST_PERMISSIONS. Draining every started intent and finding only these proves no
        // capture, pick or home screen opened.
        for (Intent started = next(screen); started != null; started = next(screen)) {
            assertTrue(started.getAction().endsWith("REQUEST_PERMISSIONS"));
        }
    }

    @Test
    public void otherWebServiceCallsAnswerForTheirArguments() throws Exception {
        // These calls run on the test thread, outside AsyncTask, so each one reaches the server at
        // once.
        Util util = new Util();
        assertEquals("2026-12-17 09:40:00", data(util.getLatestLocationByVehId(1)).getJSONObject("data").getString("time"));
        JSONArray notifications = data(util.getNotificationsDataV2(1, 2, "N")).getJSONArray("data");
        assertEquals(2, notifications.length());
        assertEquals("Ignition off", notifications.getJSONObject(0).getString("message"));
        assertEquals("Harsh braking", notifications.getJSONObject(1).getString("message"));
        // The payment call answers with its own arguments. The echoed txnid and bankName show each
        // argument reached the service under its own name.
        JSONObject payment = data(util.SavePaymentDetails("", "success", "11800.00", "State Bank", "NB", "k1", "TXN-77",
                "2026-12-17 11:00:00", "1", "", "", "", "EP-5")).getJSONObject("data");
        assertEquals("TXN-77", payment.getString("txnid"));
        assertEquals("State Bank", payment.getString("bankName"));
        assertEquals("KA05EF9012", data(util.LoadAisDetails(3)).getJSONArray("data").getJSONObject(0).getString("vehNumber"));
        // With the service unreachable each call answers null rather than throwing; setUp points the proxy back.
        System.setProperty("http.proxyPort", "1");
        assertNull(util.getLatestLocationByVehId(1));
        assertNull(util.getNotificationsDataV2(1, 2, "N"));
    }

    /** Runs the AsyncTasks, the web-service calls in them and what they post to the main thread. */
    private void settle() {
        // Each pass idles the main looper, which delivers onPostExecute and anything it posts,
        // then runs every queued background task. The loop stops when a pass finds nothing to run.
        // For a login click, pass 1 runs Authenticate's doInBackground, and pass 2 delivers
        // onPostExecute and finds no new task.
        do {
            shadowOf(getMainLooper()).idle();
        } while (executor.runAll() > 0);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, resume and visible, so its views and
        // menu exist. settle then finishes any task the activity started, such as HomeActivity's
        // vehicle load.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    private static Intent next(Activity activity) {
        // Pops the oldest intent this activity started that has not been read yet, or null when
        // none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private HomeActivity login(String userName, String pass) {
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.edtUserName)).setText(userName);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(pass);
        login.findViewById(R.id.btnLogin).performClick();
        settle();
        Intent home = next(login);
        // A null intent means the login failed and no home screen exists. Otherwise home is built
        // from the exact intent the login screen started.
        return home == null ? null : start(HomeActivity.class, home);
    }

    /** Shows the three detail fragments for a stored vehicle id, as a tap on home does. */
    private HomeActivity showDetails(int vehId) {
        // Written before the activity starts so the fragments created below read this id. Id 0 or
        // an unknown id gives the no-record case.
        app.getSharedPreferences("VEHICLE", 0).edit().putInt("vehId", vehId).commit();
        HomeActivity home = start(HomeActivity.class, null);
        // commitNow attaches the fragments before returning. Unlike start, nothing is settled
        // afterwards, so the caller decides when their calls run.
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.layVehicleInfo, new VehicleInfoFragment())
                .replace(R.id.layOwnerInfo, new OwnerInfoFragment())
                .replace(R.id.layVtsInfo, new VTSInfoFragment())
                .commitNow();
        return home;
    }

    private static void assertNoRecord(Activity home) {
        // Each of the three containers must show its no-record layout and hide its content layout.
        for (int container : new int[]{R.id.layVehicleInfo, R.id.layOwnerInfo, R.id.layVtsInfo}) {
            assertEquals(View.VISIBLE, home.findViewById(container).findViewById(R.id.layNoRecord).getVisibility());
            assertEquals(View.GONE, home.findViewById(container).findViewById(R.id.layParent).getVisibility());
        }
        assertTrue(ShadowToast.showedToast("Vehicle info not found!"));
        assertTrue(ShadowToast.showedToast("Owner Info not found!"));
        assertTrue(ShadowToast.showedToast("VTS info not found!"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fails unless element 0 reports SUCCESS, then returns element 1, the object holding "data".
     */
    private static JSONObject data(String response) throws Exception {
        JSONArray array = new JSONArray(response);
        assertEquals("SUCCESS", array.getJSONObject(0).getString("status"));
        return array.getJSONObject(1);
    }

    private static Bitmap picture(int width, int height) {
        // Solid red, so any pixel is red, including the centre one checked after scaling.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    private static Bitmap preview(UserImageUploadingActivity screen) {
        // Assumes the preview holds a BitmapDrawable; any other drawable fails with
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imgUser)).getDrawable()).getBitmap();
    }
}
