/*
 * Drives the app's main screen: after a Facebook login it fetches the user's name and picture
 * through the Graph API, caches them in the "mypref" preferences, and loads the user's Facebook
 * profile in a WebView. When that page finishes, the WebView moves on to the friends page, and on
 * each later page load it hands the page HTML to processHTML through the HTMLOUT JavaScript
 * bridge, which scrapes friend names, links and pictures into completeFriendList and shows them in
 * the list. The two buttons reshuffle that shared list into a new adapter, and tapping a row opens
 * that friend's page in the Facebook app or a browser. Separate Graph API methods gather the
 * likers of the first returned post and the taggable friends and match them by name; displayImage
 * reads the taggableFriends list that load_image fills, so load_image must finish first.
 */
package com.evdenix.profilestalkersforfacebookprofilevisitors;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Evdenix_MainActivity extends Activity {
    /**
     * Static; hidden once a profile is shown and made visible again by the logout link.
     */
    public static LoginButton loginButton;
    CallbackManager callbackManager;
    private String userId;
    Button btn_view, strang;
    ImageView login;
    ImageView imageView;
    TextView textView;
    LinearLayout l1, l2, l3;
    /**
     * These static lists outlive this instance and are replaced with new lists by the load methods
     * when a request starts.
     */
    public static ArrayList<Evdenix_Friend> likers;
    public static ArrayList<Evdenix_Friend> uniqueLikers;
    ArrayList<String> likerNames = new ArrayList<>();
    ArrayList<String> taggableFriendNames = new ArrayList<>();
    ArrayList<String> uniqueLikerNames = new ArrayList<>();
    public static ArrayList<Evdenix_Image> taggableFriends;
    public static ArrayList<Evdenix_Friend> matchedLikers;
    /**
     * Friend link paths and picture URLs scraped by processHTML; they are also passed to each
     * adapter along with completeFriendList.
     */
    ArrayList<String> fnd_listids = new ArrayList<>();
    ArrayList<String> images = new ArrayList<>();
    public static ArrayList<String> matchedPictures = new ArrayList<>();
    /**
     * Liker names in the same order as likers, so getDuplicates can map an array index back to the
     * matching Evdenix_Friend.
     */
    static String[] likerNameArray;
    /**
     * Created in profileData and dismissed either when the scraped list is shown or when the
     * profile request fails.
     */
    ProgressDialog pd;
    String likerName;
    /**
     * Set on row click and read by getFacebookPageURL, which takes no URL argument.
     */
    public static String FACEBOOK_URL;

    SharedPreferences sharedPreferences;
    String id;
    /**
     * The list the screen displays; it is null until processHTML or displayImage builds it, so the
     * button handlers return early on null.
     */
    public static ArrayList<Evdenix_SecondImage> completeFriendList;

    Evdenix_FriendListAdapter friendListAdapter;
    boolean click = true;
    /**
     * False until the first page finishes loading; after that, every page finish triggers HTML
     * extraction instead of navigation. Nothing here resets it, so a second profileData call on
     * the same instance goes straight to extraction.
     */
    private boolean isLoaded;

    private WebView webView;

    ListView listView;
    ListView listView2;

    private TextView txt_logout;
    String image;
    Uri uri;
    public static String otheruser;
    InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sdkInitialize must run before the CallbackManager below or the LoginButton inflated by
        // setContentView is used.
        FacebookSdk.sdkInitialize(getApplicationContext());

        callbackManager = CallbackManager.Factory.create();

        setContentView(R.layout.evdenix_activity_main);
        txt_logout = findViewById(R.id.txt_logout);
        webView = findViewById(R.id.web);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The name HTMLOUT must match the window.HTMLOUT call injected in profileData's
        // onPageFinished, and that injected call runs only because JavaScript is enabled above.
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.full_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        imageView = findViewById(R.id.profile);
        textView = findViewById(R.id.uname);

        login = findViewById(R.id.login_button1);
        l1 = findViewById(R.id.l1);
        l2 = findViewById(R.id.l2);
        l3 = findViewById(R.id.l3);
        btn_view = findViewById(R.id.freinds);
        strang = findViewById(R.id.stranger);
        listView = findViewById(R.id.frndList);

        // Read before the layout is set up; a saved session makes the end of onCreate load the
        // profile without a new login.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        loginButton = findViewById(R.id.login_button);
        // Forces the login dialog to run in a WebView rather than the Facebook app or a browser.
        loginButton.setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, a WebView rejects third-party cookies unless this is set; earlier
            // versions accept them by default.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        // user_posts and user_friends cover the /me/posts and taggable_friends requests made
        // later.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday", "user_friends", "user_posts"));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btn_view.setVisibility(View.GONE);
                // The interstitial loaded in onCreate is shown only after it has finished loading;
                // otherwise the click goes on without an ad.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Runs only after onActivityResult forwards the login result to callbackManager.
                profileData();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {

            }
        });
        // When the launching intent carries back=true, the header is restored from the name and
        // picture profileData cached, with no Graph request, and the signed-in layout is shown.
        if (getIntent().getBooleanExtra("back", false)) {

            sharedPreferences = getSharedPreferences("mypref", MODE_PRIVATE);
            textView.setText(sharedPreferences.getString("name", ""));
            Glide.with(this)
                    .load(sharedPreferences.getString("profile", ""))
                    .asBitmap()
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            imageView.setImageDrawable(circularBitmapDrawable);
                        }
                    });

            l1.setVisibility(View.VISIBLE);
            l2.setVisibility(View.VISIBLE);
            l3.setVisibility(View.VISIBLE);
            btn_view.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            login.setVisibility(View.GONE);

        } else {

            // INVISIBLE keeps the button's layout space, unlike the GONE used elsewhere.
            btn_view.setVisibility(View.INVISIBLE);
        }

        strang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap before scraping or displayImage has built the list does nothing.
                if (completeFriendList == null) {
                    return;
                }
                // The shuffle comes before the adapter is built, so row positions match the
                // completeFriendList indices that the item click handler reads.
                Collections.shuffle(completeFriendList);
                friendListAdapter = new Evdenix_FriendListAdapter(Evdenix_MainActivity.this, completeFriendList);
                friendListAdapter.setIds(fnd_listids);
                friendListAdapter.setImages(images);
                listView.setAdapter(friendListAdapter);
            }
        });
        txt_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the SDK session; the cached name and picture in mypref are left in place.
                LoginManager.getInstance().logOut();
                l1.setVisibility(View.GONE);
                l2.setVisibility(View.GONE);
                l3.setVisibility(View.GONE);
                btn_view.setVisibility(View.GONE);
                loginButton.setVisibility(View.VISIBLE);
                login.setVisibility(View.GONE);

            }
        });


        btn_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same handling as the other button: return on a missing list, else show the list
                // in a fresh random order.
                if (completeFriendList == null) {
                    return;
                }
                Collections.shuffle(completeFriendList);
                friendListAdapter = new Evdenix_FriendListAdapter(Evdenix_MainActivity.this, completeFriendList);
                friendListAdapter.setIds(fnd_listids);
                friendListAdapter.setImages(images);
                listView.setAdapter(friendListAdapter);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row position i indexes completeFriendList directly, which holds because every
                // adapter is built from that list after its last shuffle.
                String facebookId = completeFriendList.get(i).getId();
                // The id is appended as-is with no separator added, so it supplies the path
                // itself.
                FACEBOOK_URL = "https://www.facebook.com" + facebookId;
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                String facebookUrl = getFacebookPageURL(Evdenix_MainActivity.this);
                facebookIntent.setData(Uri.parse(facebookUrl));
                startActivity(facebookIntent);
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });

        // Placed last so all views and listeners exist before profileData changes visibility and
        // starts loading.
        if (accessToken != null) {
            profileData();
        }


    }

    //method to get the right URL to use in the intent
    public String getFacebookPageURL(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else { //older versions of fb app
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL; //normal web url
        }
    }

    //collects the first occurrence of each liker name into uniqueLikerNames and uniqueLikers
    public <T extends Comparable<T>> void getDuplicates(T[] array) {

        // Relies on array[j] being the name of likers.get(j); HashSet.add returns false for a name
        // already seen, so only first occurrences are kept. Example: names Ann, Bob, Ann add Ann
        // and Bob and skip the third liker. It appends to uniqueLikerNames and uniqueLikers
        // without resetting them.
        Set<T> dupes = new HashSet<>();
        int j = 0;
        for (T i : array) {

            if (dupes.add(i)) {

                uniqueLikerNames.add(likers.get(j).getName());
                uniqueLikers.add(likers.get(j));
            }

            j++;
        }
    }

    //check the internet is available
    private boolean isNetworkAvailable() {
        // True only when an active network exists and reports itself connected; a null active
        // network counts as no connection.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    //collects the people who liked the latest post
    public void load() {
        // Selects the friends button look and starts from new liker lists; the request below fills
        // them asynchronously, so they are still empty when load returns.
        btn_view.setBackgroundResource(R.drawable.select);
        strang.setBackgroundResource(R.drawable.unselect);
        likers = new ArrayList<Evdenix_Friend>();
        uniqueLikers = new ArrayList<Evdenix_Friend>();
        likerNames = new ArrayList<String>();
        //fetch the likes of the latest post

        Bundle params = new Bundle();
        // Asks for up to three posts with each post's likes and a like count summary, but only the
        // first post is read below.
        params.putInt("limit", 3);
        params.putString("fields", "id,likes.summary(true)");
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/posts",
                params,
                HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                try {
                    // Any non-JSON exception thrown while parsing reaches the outer catch and is
                    // shown as a toast.
                    if (response.getJSONObject() != null && !response.getJSONObject().toString().equals("")) {
                        try {
                            JSONArray posts = response.getJSONObject().getJSONArray("data");

                            for (int i = 0; i < 1; i++) {

                                // Reads only the post at index 0; an empty data array throws
                                // JSONException here and shows a toast.
                                JSONObject obj = posts.getJSONObject(0);

                                obj.getString("id");
                                String likes = obj.getString("likes");

                                JSONObject jsonResponse = new JSONObject(likes);
                                JSONArray likeData = jsonResponse.getJSONArray("data");
                                for (int j = 0; j < likeData.length(); j++) {
                                    JSONObject c = likeData.getJSONObject(j);
                                    id = c.getString("id");
                                    likerName = c.getString("name");
                                    // otheruser ends up holding the id of the last liker
                                    // processed.
                                    otheruser = id;
                                    likers.add(new Evdenix_Friend(id, likerName));
                                }
                                // Passing the list through a HashSet drops likers that
                                // Evdenix_Friend's equality treats as the same and leaves the rest
                                // in no set order.
                                HashSet<Evdenix_Friend> distinctLikers = new HashSet<>();

                                distinctLikers.addAll(likers);
                                likers.clear();
                                likers.addAll(distinctLikers);
                            }


                            for (int j = 0; j < likers.size(); j++) {
                                likerNames.add(likers.get(j).getName());
                            }

                            // likerNameArray follows the order of likers, which getDuplicates
                            // depends on.
                            likerNameArray = new String[likerNames.size()];
                            likerNameArray = likerNames.toArray(likerNameArray);
                            getDuplicates(likerNameArray);
                            Collections.shuffle(uniqueLikers);
                        } catch (JSONException e) {
                            Toast.makeText(Evdenix_MainActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }

                } catch (Exception ex) {
                    Toast.makeText(Evdenix_MainActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

        });
        request.executeAsync();
    }

    //matches the likers of the latest post with the pictures of the taggable friends
    public void displayImage() {
        // Resets every list it fills, completeFriendList included, and rebuilds them when the
        // response arrives. If taggableFriends is still null, the loop over it throws and the
        // outer catch shows a toast; if load_image has not answered yet, the list is empty and
        // nothing matches.
        btn_view.setBackgroundResource(R.drawable.select);
        strang.setBackgroundResource(R.drawable.unselect);
        likers = new ArrayList<Evdenix_Friend>();
        uniqueLikers = new ArrayList<Evdenix_Friend>();
        matchedLikers = new ArrayList<Evdenix_Friend>();
        likerNames = new ArrayList<String>();
        taggableFriendNames = new ArrayList<String>();
        uniqueLikerNames = new ArrayList<String>();
        completeFriendList = new ArrayList<>();


        // Facebook request
        Bundle params = new Bundle();
        params.putInt("limit", 3);
        params.putString("fields", "id,likes.summary(true)");
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/posts",
                params,
                HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {


                try {
                    if (response.getJSONObject() != null && !response.getJSONObject().toString().equals("")) {
                        try {
                            JSONObject jsonObject = response.getJSONObject();
                            JSONArray posts = jsonObject.getJSONArray("data");

                            for (int i = 0; i < 1; i++) {

                                JSONObject obj = posts.getJSONObject(0);

                                obj.getString("id");
                                String likes = obj.getString("likes");

                                JSONObject jsonResponse = new JSONObject(likes);
                                JSONArray likeData = jsonResponse.getJSONArray("data");
                                for (int j = 0; j < likeData.length(); j++) {
                                    JSONObject c = likeData.getJSONObject(j);
                                    id = c.getString("id");
                                    likerName = c.getString("name");
                                    otheruser = id;
                                    likers.add(new Evdenix_Friend(id, likerName));
                                }
                                HashSet<Evdenix_Friend> distinctLikers = new HashSet<>();

                                distinctLikers.addAll(likers);
                                likers.clear();
                                likers.addAll(distinctLikers);
                            }

                            for (int j = 0; j < likers.size(); j++) {
                                likerNames.add(likers.get(j).getName());
                            }

                            for (int j = 0; j < taggableFriends.size(); j++) {
                                taggableFriendNames.add(taggableFriends.get(j).getName());
                            }

                            likerNameArray = new String[likerNames.size()];
                            likerNameArray = likerNames.toArray(likerNameArray);
                            getDuplicates(likerNameArray);
                            // Pairs each taggable friend with each unique liker whose name matches
                            // regardless of case. Example: a taggable friend named ann lee and a
                            // liker named Ann Lee give one entry with the liker's id and name and
                            // the taggable friend's picture. Two taggable friends with the same
                            // name give that liker two entries.
                            for (int j = 0; j < taggableFriendNames.size(); j++) {
                                String str = taggableFriendNames.get(j);
                                for (int k = 0; k < uniqueLikerNames.size(); k++) {
                                    String str2 = uniqueLikerNames.get(k);
                                    if (str.equalsIgnoreCase(str2)) {
                                        matchedPictures.add(taggableFriends.get(j).getImage());
                                        matchedLikers.add(uniqueLikers.get(k));
                                        completeFriendList.add(new Evdenix_SecondImage(uniqueLikers.get(k).getId(), uniqueLikers.get(k).getName(), taggableFriends.get(j).getImage()));
                                    }
                                }
                            }
                            Collections.shuffle(completeFriendList);


                        } catch (JSONException e) {
                            Toast.makeText(Evdenix_MainActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }

                } catch (Exception ex) {
                    Toast.makeText(Evdenix_MainActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

        });
        request.executeAsync();
    }

    //loads the taggable friends with their pictures
    public void load_image() {
        // Requests up to 500 taggable friends with a large picture each; taggableFriends is
        // replaced at once, so displayImage sees an empty list until the response arrives.
        likers = new ArrayList<Evdenix_Friend>();
        taggableFriends = new ArrayList<Evdenix_Image>();
        Bundle params = new Bundle();
        params.putInt("limit", 500);
        params.putString("fields", "id,name,picture.type(large)");
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/taggable_friends",
                params,
                HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                try {
                    if (response.getJSONObject() != null && !response.getJSONObject().toString().equals("")) {
                        try {
                            JSONArray friends = response.getJSONObject().getJSONArray("data");
                            for (int i = 0; i < friends.length(); i++) {
                                JSONObject obj = friends.getJSONObject(i);
                                String id = obj.getString("id");
                                String name = obj.getString("name");
                                // The picture object is turned into text and parsed again so that
                                // its data.url can be read.
                                JSONObject picObject = new JSONObject("" + obj.get("picture"));//picObject.get("data") should also be JSONObject
                                JSONObject picData = new JSONObject(picObject.get("data").toString());
                                String picURL = (String) picData.get("url");

                                taggableFriends.add(new Evdenix_Image(name, picURL));
                                // Shuffling after each add leaves the finished list in random
                                // order.
                                Collections.shuffle(taggableFriends);
                            }

                        } catch (JSONException e) {
                            Toast.makeText(Evdenix_MainActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                } catch (Exception ex) {
                    Toast.makeText(Evdenix_MainActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

        });
        request.executeAsync();
    }

    /**
     * Forwarding to callbackManager is what delivers the login dialog's result to the callback
     * registered in onCreate; without it onSuccess never runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // super finishes the activity, and the home intent then brings the launcher to the front.
        super.onBackPressed();
        Intent i = new Intent();
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }

    /**
     * Sends a /me request and, without waiting for the answer, switches to the signed-in layout
     * and shows the progress dialog; the dialog is dismissed on failure or once processHTML has
     * shown the scraped list.
     */
    private void profileData() {
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                        if (response != null && object != null) {
                            try {
                                userId = object.getString("id");
                                String name = object.getString("name");
                                String url = object.getString("picture");
                                // Opens the user's profile page; the client set next turns its
                                // completion into the /friends navigation.
                                webView.loadUrl("https://www.facebook.com/" + userId);

                                webView.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public void onPageFinished(WebView view, final String url) {

                                        // The first finished load navigates to url plus /friends,
                                        // and every later finish injects script that passes the
                                        // whole document's HTML to processHTML. isLoaded is tested
                                        // before the second branch sets it, so a single call never
                                        // does both.
                                        if (isLoaded) {
                                            webView.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                                        }

                                        if (!isLoaded) {
                                            webView.loadUrl(url + "/friends");
                                            isLoaded = true;
                                        }
                                    }
                                });

                                // The picture field is parsed the same way as in load_image to
                                // reach data.url.
                                JSONObject picObject = new JSONObject(url);//picObject.get("data") should also be JSONObject
                                JSONObject picData = new JSONObject(picObject.get("data").toString());
                                String picURL = (String) picData.get("url");
                                sharedPreferences = getSharedPreferences("mypref", MODE_PRIVATE);

                                SharedPreferences.Editor editor = sharedPreferences.edit();

                                editor.putString("name", name);
                                editor.putString("profile", picURL);
                                // commit writes at once, so the back=true path in onCreate can
                                // read these values on a later launch.
                                editor.commit();
                                Glide.with(Evdenix_MainActivity.this)
                                        .load(picURL)
                                        .asBitmap()

                                        .into(new BitmapImageViewTarget(imageView) {
                                            @Override
                                            protected void setResource(Bitmap resource) {
                                                RoundedBitmapDrawable circularBitmapDrawable =
                                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                                circularBitmapDrawable.setCircular(true);
                                                imageView.setImageDrawable(circularBitmapDrawable);

                                            }
                                        });

                                textView.setText(name);

                            } catch (JSONException e) {
                                Toast.makeText(Evdenix_MainActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                                // pd is assigned just after executeAsync below; these dismiss
                                // calls run later, in the response callback.
                                pd.dismiss();
                            }

                        } else {
                            pd.dismiss();
                        }
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,picture.type(large)");
        request.setParameters(parameters);
        request.executeAsync();

        // Runs right after the request is queued, before any response.
        l1.setVisibility(View.VISIBLE);
        l2.setVisibility(View.VISIBLE);
        l3.setVisibility(View.VISIBLE);
        btn_view.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.GONE);
        login.setVisibility(View.GONE);
        pd = new ProgressDialog(Evdenix_MainActivity.this);
        pd.setMessage("Loading...");
        pd.show();


    }

    /* An instance of this class will be registered as a JavaScript interface */
    class MyJavaScriptInterface {

        /**
         * Called by the injected script on a WebView background thread rather than the UI thread,
         * which is why the view work below is posted with runOnUiThread.
         */
        @JavascriptInterface
        @SuppressWarnings("unused")
        public void processHTML(String html) {
            Log.d("html", html);
            Document doc = Jsoup.parse(html);

            // Each h3 anchor adds its href to fnd_listids and its text to fnd_list in the same
            // step, so those two lists stay the same length and aligned by index.
            Elements elements = doc.getElementsByTag("h3");
            Elements elements1 = doc.getElementsByClass("darkTouch");
            for (Element element : elements) {
                String id = element.getElementsByTag("a").attr("href");
                Log.d("element", id);
                fnd_listids.add(id);
                fnd_list.add(element.getElementsByTag("a").text());
            }

            // Picture URLs come from the style attribute of the i tag inside each darkTouch
            // element.
            for (Element element : elements1) {
                String id = element.getElementsByTag("i").attr("style");
                try {
                    id = id.substring(id.indexOf('(') + 1, id.indexOf(')')).split("//")[1].replace("\\3d ", "=").replace("\\26 ", "&");
                    id = id.substring(0, id.length() - 1);
                } catch (IndexOutOfBoundsException e) {
                    continue; //no picture address in this style
                }
                Log.d("element1", id);
                images.add("https://" + id);
            }

            // Rebuilds the shown list from everything scraped so far; if any of the three lists is
            // empty, the adapter gets an empty list.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    completeFriendList = new ArrayList<Evdenix_SecondImage>();
                    completeFriendList.clear();
                    if (fnd_list != null && fnd_list.size() > 0 &&
                            fnd_listids != null && fnd_listids.size() > 0
                            && images != null && images.size() > 0) {
                        for (int i = 0; i < fnd_list.size(); i++) {
                            // Pictures are paired with names by position; when fewer pictures than
                            // names were found, the remaining rows get a null image.
                            completeFriendList.add(new Evdenix_SecondImage(fnd_listids.get(i), fnd_list.get(i), i < images.size() ? images.get(i) : null));
                        }
                    }
                    friendListAdapter = new Evdenix_FriendListAdapter(Evdenix_MainActivity.this, completeFriendList);
                    friendListAdapter.setIds(fnd_listids);
                    friendListAdapter.setImages(images);
                    listView.setAdapter(friendListAdapter);
                    // Closes the Loading dialog shown by profileData; this runs on every
                    // extraction, since each page finish after the first triggers one.
                    pd.dismiss();
                }
            });
        }
    }

    /**
     * Friend display names from the h3 anchors, kept aligned by index with fnd_listids.
     */
    ArrayList<String> fnd_list = new ArrayList<String>();
}
