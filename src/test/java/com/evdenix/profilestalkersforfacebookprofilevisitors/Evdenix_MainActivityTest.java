/*
 * Robolectric tests drive Evdenix_MainActivity against the stubbed Graph, whose answers are JSON
 * files that setUp writes into a temporary folder for each test, and against a local HTTP server
 * that returns one PNG for every picture address. Each test builds the activity through open,
 * which runs the main looper so the answers that the stub posts arrive before any assertion.
 * Helpers read panel visibility, turn the adapter of frndList into "id name image" strings, and
 * push friend-page HTML straight into the JavaScript interface registered as HTMLOUT. Some tests
 * also read or set the activity's static lists directly.
 */
package com.evdenix.profilestalkersforfacebookprofilevisitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Evdenix_MainActivityTest {
    private static final String FRIENDS_PAGE = "<h3><a href=\"/ben\">Ben</a></h3><h3><a href=\"/cleo\">Cleo</a></h3>"
            + "<div class=\"darkTouch\"><i style=\"background:url('https://pic/b.jpg?a\\3d 1\\26 b\\3d 2')\"></i></div>"
            + "<div class=\"darkTouch\"><i style=\"background:url('https://pic/c.jpg')\"></i></div>";
    /**
     * Static, so a single server is started the first time setUp runs and every later test reuses
     * its base address.
     */
    private static String pictures;
    private String picture;

    /**
     * A new folder for each test, removed afterwards, so the Graph files written by one test never
     * answer another.
     */
    @Rule
    public TemporaryFolder graph = new TemporaryFolder();
    private Evdenix_MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The GraphRequest stub reads this property on every request, so it must be set before
        // open for all answers to come from this folder.
        System.setProperty("graph.dir", graph.getRoot().getPath());
        // The stub keeps the current token in a static field across tests, so each test starts
        // signed out and sets a token itself when it needs one.
        AccessToken.setCurrentAccessToken(null);
        if (pictures == null) {
            // Port 0 lets the system choose a free port, which is then read back into the base
            // address.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // The path is relative, so the tests must run from the project directory.
            byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/select.png"));
            // Every path returns the same PNG, so any picture name, including the per-test
            // nanoTime one, loads a real image.
            server.createContext("/", exchange -> {
                exchange.sendResponseHeaders(200, png.length);
                exchange.getResponseBody().write(png);
                exchange.close();
            });
            server.start();
            pictures = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        //a new address each test, so that no load that an earlier test left unfinished is joined
        picture = pictures + System.nanoTime() + ".png";
        graph("/me", "{'id':'7','name':'Ada','picture':{'data':{'url':'" + picture + "'}}}");
        // A single post is liked by id 1 twice and by ids 2 and 3, which are both named Cleo;
        // loadListsLikersOncePerName expects only Ben and Cleo, so likers are reduced by name, not
        // by id.
        graph("/me/posts", "{'data':[{'id':'7_1','likes':{'data':[{'id':'1','name':'Ben'},{'id':'1','name':'Ben'},"
                + "{'id':'2','name':'Cleo'},{'id':'3','name':'Cleo'}]}}]}");
        // BEN is in capitals while the liker is Ben; displayImageMatchesLikersWithTaggableFriends
        // expects Ben to pick up b.jpg, so the match must not depend on case.
        graph("/me/taggable_friends", "{'data':[{'id':'t1','name':'BEN','picture':{'data':{'url':'b.jpg'}}},"
                + "{'id':'t2','name':'Dora','picture':{'data':{'url':'d.jpg'}}}]}");
    }

    /**
     * Maps "/me" to me.json and "/me/posts" to me/posts.json, creating the subfolder; single
     * quotes become double quotes, so the JSON written here cannot contain an apostrophe.
     */
    private void graph(String path, String json) throws Exception {
        File file = new File(graph.getRoot(), path + ".json");
        file.getParentFile().mkdirs();
        // The data is plain ASCII, so the platform charset used here and the stub's UTF-8 read
        // agree.
        Files.write(file.toPath(), json.replace('\'', '"').getBytes());
    }

    private Evdenix_MainActivity open(Intent intent) {
        activity = Robolectric.buildActivity(Evdenix_MainActivity.class, intent).setup().get();
        // Runs what is queued on the main looper, including the /me answer that the stub posts, so
        // the profile is already shown when open returns.
        idle();
        return activity;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void assertSignedIn(boolean signedIn) {
        // Signed in means l1 to l3 VISIBLE and login_button GONE; signed out is the exact reverse.
        int panel = signedIn ? View.VISIBLE : View.GONE;
        assertEquals(Arrays.asList(panel, panel, panel, signedIn ? View.GONE : View.VISIBLE),
                Arrays.asList(visibility(R.id.l1), visibility(R.id.l2), visibility(R.id.l3), visibility(R.id.login_button)));
    }

    /**
     * The picture arrives over real HTTP on another thread, so this polls up to 100 times at 50
     * ms, about 5 s, running the looper each time; if no round drawable appears, the cast or the
     * call below fails the test.
     */
    private void assertRoundPicture() throws InterruptedException {
        ImageView profile = activity.findViewById(R.id.profile);
        for (int i = 0; i < 100 && !(profile.getDrawable() instanceof RoundedBitmapDrawable); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(((RoundedBitmapDrawable) profile.getDrawable()).isCircular());
    }

    private WebView signedInWithFriends() {
        AccessToken.setCurrentAccessToken(new AccessToken("t"));
        WebView web = open(null).findViewById(R.id.web);
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.facebook.com/7");
        return web;
    }

    /**
     * The id and image come from the adapter's item and the name from a freshly inflated row, so
     * each string checks both the data and how the row shows it.
     */
    private List<String> rows() {
        ListView list = activity.findViewById(R.id.frndList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Evdenix_SecondImage friend = (Evdenix_SecondImage) list.getAdapter().getItem(i);
            TextView shown = list.getAdapter().getView(i, null, list).findViewById(R.id.friend_name);
            rows.add(friend.getId() + " " + shown.getText() + " " + friend.getImage());
        }
        return rows;
    }

    /**
     * Robolectric's WebView runs no JavaScript, so the page HTML is handed straight to the
     * interface that the injected javascript: URL would call.
     */
    private void showFriendsPage(WebView web, String html) {
        ((Evdenix_MainActivity.MyJavaScriptInterface) shadowOf(web).getJavascriptInterface("HTMLOUT")).processHTML(html);
    }

    @Test
    public void launcherShowsSignIn() {
        open(null);
        assertSignedIn(false);
        // Without a token the friends button is INVISIBLE, while tapping sign-in or logging out
        // makes it GONE.
        assertEquals(View.INVISIBLE, visibility(R.id.freinds));
    }

    @Test
    public void signInAnswerLeadsToProfileOrLeavesScreen() {
        open(null).findViewById(R.id.login_button).performClick();
        assertEquals(View.GONE, visibility(R.id.freinds));
        // The request code is taken from the started sign-in, so each answer reaches the callback
        // that LoginManager registered for it.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        activity.onActivityResult(signIn.requestCode, Activity.RESULT_CANCELED, new Intent());
        idle();
        assertSignedIn(false);
        // RESULT_OK with an access_token extra makes the stub set the current token; the /me
        // answer then arrives once the looper runs.
        activity.onActivityResult(signIn.requestCode, Activity.RESULT_OK, new Intent().putExtra("access_token", "t"));
        idle();
        assertSignedIn(true);
        assertEquals("Ada", ((TextView) activity.findViewById(R.id.uname)).getText().toString());
    }

    @Test
    public void openWithTokenShowsProfile() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("t"));
        open(null);
        assertEquals("Ada", ((TextView) activity.findViewById(R.id.uname)).getText().toString());
        assertRoundPicture();
        // Both saved values are joined so one assertion checks that name and profile are stored
        // under "mypref".
        assertEquals("Ada " + picture, activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).getString("name", "")
                + " " + activity.getSharedPreferences("mypref", Context.MODE_PRIVATE).getString("profile", ""));
        assertSignedIn(true);
        assertEquals(View.VISIBLE, visibility(R.id.freinds));
        assertEquals(View.GONE, visibility(R.id.login_button1));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading... true", shadowOf(progress).getMessage() + " " + progress.isShowing());
        assertEquals("https://www.facebook.com/7", shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void friendsPageFillsList() {
        WebView web = signedInWithFriends();
        assertEquals("https://www.facebook.com/7/friends", shadowOf(web).getLastLoadedUrl());
        // Finishing the friends page should make the activity load a javascript: URL that sends
        // the HTML to HTMLOUT.
        web.getWebViewClient().onPageFinished(web, "https://www.facebook.com/7/friends");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processHTML("));
        showFriendsPage(web, FRIENDS_PAGE);
        assertEquals(Arrays.asList("/ben Ben https://pic/b.jpg?a=1&b=2", "/cleo Cleo https://pic/c.jpg"), rows());
        // The progress dialog shown while the profile page loads must be closed once the list is
        // filled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        //a picture without an address in its style, and fewer pictures than names
        showFriendsPage(signedInWithFriends(), FRIENDS_PAGE.substring(0, FRIENDS_PAGE.indexOf("<div")) + "<div class=\"darkTouch\"><i></i></div>"
                + "<div class=\"darkTouch\"><i style=\"background:url('https://pic/b.jpg')\"></i></div>");
        // The first div has no style and so no address, and it is skipped rather than holding a
        // place: the pictures found are just [b.jpg], so Ben gets b.jpg and Cleo, with no picture
        // left, gets null.
        assertEquals(Arrays.asList("/ben Ben https://pic/b.jpg", "/cleo Cleo null"), rows());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void friendsAndStrangerShowListAgain() {
        showFriendsPage(signedInWithFriends(), FRIENDS_PAGE);
        for (int button : new int[]{R.id.freinds, R.id.stranger}) {
            ListAdapter before = ((ListView) activity.findViewById(R.id.frndList)).getAdapter();
            List<String> rows = rows();
            activity.findViewById(button).performClick();
            assertNotSame(before, ((ListView) activity.findViewById(R.id.frndList)).getAdapter());
            // Each button must set a new adapter with the same rows, which may come in another
            // order, so the rows are compared as sets.
            assertEquals(new HashSet<>(rows), new HashSet<>(rows()));
        }
    }

    @Test
    public void tapFriendOpensPage() {
        showFriendsPage(signedInWithFriends(), FRIENDS_PAGE);
        ListView list = activity.findViewById(R.id.frndList);
        // The row's index is looked up instead of assumed, so the test still passes if the list
        // order changes.
        int ben = rows().indexOf("/ben Ben https://pic/b.jpg?a=1&b=2");
        list.performItemClick(list, ben, ben);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/ben", page.getDataString());
    }

    @Test
    public void logOutShowsSignIn() {
        AccessToken.setCurrentAccessToken(new AccessToken("t"));
        open(null).findViewById(R.id.txt_logout).performClick();
        assertNull(AccessToken.getCurrentAccessToken());
        assertSignedIn(false);
        assertEquals(View.GONE, visibility(R.id.freinds));
    }

    @Test
    public void openFromBackRestoresProfile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // No token is set here, so the name and picture shown can only come from these saved
        // values and the "back" extra.
        context.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putString("name", "Ada").putString("profile", picture).commit();
        open(new Intent(context, Evdenix_MainActivity.class).putExtra("back", true));
        assertEquals("Ada", ((TextView) activity.findViewById(R.id.uname)).getText().toString());
        assertRoundPicture();
        assertSignedIn(true);
        assertEquals(View.GONE, visibility(R.id.login_button1));
        //no list built yet in this run of the app
        Evdenix_MainActivity.completeFriendList = null;
        activity.findViewById(R.id.freinds).performClick();
        activity.findViewById(R.id.stranger).performClick();
        assertNull(((ListView) activity.findViewById(R.id.frndList)).getAdapter());
    }

    @Test
    public void backKeyGoesHome() {
        open(null).onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void loadListsLikersOncePerName() {
        AccessToken.setCurrentAccessToken(new AccessToken("t"));
        open(null).load();
        idle();
        List<String> names = new ArrayList<>();
        for (Evdenix_Friend friend : Evdenix_MainActivity.uniqueLikers) {
            names.add(friend.getName());
        }
        // Sorted because the test checks which names are kept, not their order.
        names.sort(null);
        assertEquals(Arrays.asList("Ben", "Cleo"), names);
        assertEquals(R.drawable.select, shadowOf(activity.findViewById(R.id.freinds).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.unselect, shadowOf(activity.findViewById(R.id.stranger).getBackground()).getCreatedFromResId());
    }

    @Test
    public void loadImageListsTaggableFriends() {
        AccessToken.setCurrentAccessToken(new AccessToken("t"));
        open(null).load_image();
        idle();
        List<String> images = new ArrayList<>();
        for (Evdenix_Image image : Evdenix_MainActivity.taggableFriends) {
            images.add(image.getName() + " " + image.getImage());
        }
        images.sort(null);
        assertEquals(Arrays.asList("BEN b.jpg", "Dora d.jpg"), images);
    }

    @Test
    public void displayImageMatchesLikersWithTaggableFriends() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("t"));
        open(null).load();
        idle();
        //the likers change between the two lists
        graph("/me/posts", "{'data':[{'id':'7_2','likes':{'data':[{'id':'1','name':'Ben'}]}}]}");
        activity.load_image();
        idle();
        activity.displayImage();
        idle();
        assertEquals("Ben", Evdenix_MainActivity.matchedLikers.get(0).getName());
        assertTrue(Evdenix_MainActivity.matchedPictures.contains("b.jpg"));
        activity.findViewById(R.id.freinds).performClick();
        assertEquals(Arrays.asList("1 Ben b.jpg"), rows());
    }

    @Test
    public void failedProfileAnswerKeepsScreen() {
        // Without me.json the stub answers null, yet the screen must stay on the signed-in panels.
        new File(graph.getRoot(), "me.json").delete();
        AccessToken.setCurrentAccessToken(new AccessToken("t"));
        open(null);
        assertSignedIn(true);
    }

    @Test
    public void missingAnswerListsNothing() {
        open(null).load();
        activity.load_image();
        activity.displayImage();
        idle();
        assertEquals(Arrays.asList(0, 0, 0), Arrays.asList(Evdenix_MainActivity.uniqueLikers.size(),
                Evdenix_MainActivity.taggableFriends.size(), Evdenix_MainActivity.completeFriendList.size()));
    }

    @Test
    public void answerWithoutDataShowsMessage() throws Exception {
        graph("/me/posts", "{'error':{'message':'expired'}}");
        AccessToken.setCurrentAccessToken(new AccessToken("t"));
        open(null).load();
        idle();
        // The answer has no "data" key; org.json's message for that missing key, "No value for
        // data", is what the toast must show.
        assertEquals("No value for data", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookPageUrlOpensAppWhenInstalled() {
        Evdenix_MainActivity.FACEBOOK_URL = "https://www.facebook.com/ben";
        PackageInfo app = new PackageInfo();
        app.packageName = "com.facebook.katana";
        shadowOf(open(null).getPackageManager()).installPackage(app);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/ben", activity.getFacebookPageURL(activity));
    }

    @Test
    public void getDuplicatesKeepsFirstOfEachName() {
        open(null);
        // The likers are A (id 1), B (id 2) and A (id 3), and uniqueLikers starts empty, so only
        // this call fills it; keeping the first of each name leaves ids 1 and 2.
        Evdenix_MainActivity.likers = new ArrayList<>(Arrays.asList(new Evdenix_Friend("1", "A"), new Evdenix_Friend("2", "B"), new Evdenix_Friend("3", "A")));
        Evdenix_MainActivity.uniqueLikers = new ArrayList<>();
        activity.getDuplicates(new String[]{"A", "B", "A"});
        assertEquals(Arrays.asList("1", "2"), Arrays.asList(Evdenix_MainActivity.uniqueLikers.get(0).getId(), Evdenix_MainActivity.uniqueLikers.get(1).getId()));
    }
}
