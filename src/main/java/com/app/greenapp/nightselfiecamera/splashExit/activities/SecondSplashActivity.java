/*
 * Shows a full-screen splash with a three-column grid of promoted apps and buttons to continue,
 * see more apps or rate this app. onCreate records a one-time first-run report in shared
 * preferences and asks for storage, camera, audio and location permissions. onResume builds the
 * views and registers a NetworkChangeReceiver, which onPause unregisters. App lists come from
 * AppLinkLoader through onAppLinksLoaded and are kept in the static AppUtils.splashApps and
 * AppUtils.appLinks, which ThirdSplashActivity also reads; when offline they are parsed from the
 * cached "splash_json" string instead. Continuing opens ThirdSplashActivity for a result, and a
 * RESULT_OK from it finishes this screen.
 */
package com.app.greenapp.nightselfiecamera.splashExit.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import adapter.SplashAppsAdapter;
import loader.AppLinkLoader;
import model.AppLink;
import task.FirstRunTask;
import utils.AppUtils;

import com.app.greenapp.nightselfiecamera.R;
import com.app.greenapp.nightselfiecamera.splashExit.Receiver.NetworkChangeReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen listing promoted apps. Lists fetched by AppLinkLoader come back through onAppLinksLoaded.
 */
public class SecondSplashActivity extends AppCompatActivity implements AppLinkLoader.LoadListener {

    private RecyclerView appList;
    private TextView accountNameView;
    private TextView getStartedButton;
    private TextView showMoreButton;
    private TextView rateButton;


    /**
     * Created anew in each onResume and unregistered in onPause, so those two calls must stay
     * paired.
     */
    private NetworkChangeReceiver networkReceiver;
    private SplashAppsAdapter appAdapter;

    private AppLinkLoader linkLoader;

    /**
     * Only the value 0 lets reportFirstRun seed the "gm" key when it is missing.
     */
    private int state = 0;


    /**
     * Static, so this handle and the editor below are shared by all instances; reportFirstRun
     * reloads prefs on every call before using it.
     */
    static SharedPreferences prefs;
    String gmFlag;
    static SharedPreferences.Editor prefsEditor;

    /**
     * Runs the first-run task at most once per preferences file by moving the "gm" key through
     * three states: missing, "0" (seeded), then "1" (task started). Example: on a fresh install
     * while online, the key is missing, becomes "0", the task runs with appName, and the key
     * becomes "1", so later calls skip the task. While offline the key stays "0", and the task
     * runs on a later launch that has a network.
     */
    private void reportFirstRun(String appName) {
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        gmFlag = prefs.getString("gm", "");

        if (state == 0) {
            if (gmFlag.equals("")) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("gm", "0");
                editor.commit();
                // Re-read so gmFlag holds the stored "0" for the check below.
                gmFlag = prefs.getString("gm", "");
            }
        }

        if (AppUtils.isNetworkAvailable(this)) {
            try {
                // "gm" turns to "1" once the first-run task has been started
                if (gmFlag.equals("0")) {
                    // The task starts before "1" is written, so if starting it throws, the empty
                    // catch skips the write and the next call tries again.
                    new FirstRunTask(this.getApplicationContext()).execute(appName);
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Makes the grid visible and replaces its adapter with a new one over appLinks; an empty list
     * gives a visible but empty grid.
     */
    private void showApps(ArrayList<AppLink> appLinks) {
        appList.setVisibility(View.VISIBLE);
        appAdapter = new SplashAppsAdapter(this, appLinks);
        appList.setAdapter(appAdapter);

    }

    /**
     * Adds permission to permissions only when running on API 23 or above and the permission is
     * not yet granted. It returns false only in that case, and only when the system says no
     * rationale should be shown. A granted permission, or a device below API 23, returns true and
     * adds nothing.
     */
    private boolean addIfNotGranted(List<String> permissions, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {

                permissions.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    /**
     * Collects each of storage read/write, camera, audio and fine location that is not yet granted
     * and asks for all of them in one request with code 111, which onRequestPermissionsResult
     * handles. If every one is already granted, nothing is requested.
     */
    private void requestStoragePermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissionsRequest = new ArrayList<>();
            List<String> permissionsNeeded = new ArrayList<>();
            if (!addIfNotGranted(permissionsRequest, Manifest.permission.READ_EXTERNAL_STORAGE))
                permissionsNeeded.add("Read Storage");
            if (!addIfNotGranted(permissionsRequest, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionsNeeded.add("Write Storage");
            if (!addIfNotGranted(permissionsRequest, Manifest.permission.CAMERA))
                permissionsNeeded.add("CAMERA");
            if (!addIfNotGranted(permissionsRequest, Manifest.permission.RECORD_AUDIO))
                permissionsNeeded.add("RECORD_AUDIO");
            if (!addIfNotGranted(permissionsRequest, Manifest.permission.ACCESS_FINE_LOCATION))
                permissionsNeeded.add("ACCESS_FINE_LOCATION");

            if (permissionsRequest.size() > 0) {

                //Requesting for permission
                requestPermissions(permissionsRequest.toArray(new String[permissionsRequest.size()]),
                        111);
            }
        }
    }

    /**
     * Looks up the views, wires the three buttons and then sets the grid layout. onResume calls
     * this on every resume, so the listeners and layout manager are set again each time.
     */
    private void setupViews() {
        appList = (RecyclerView) findViewById(R.id.rvApplist);
        accountNameView = (TextView) findViewById(R.id.tv_accountName);
        accountNameView.setTypeface(AppUtils.getTypeface(SecondSplashActivity.this));
        getStartedButton = (TextView) findViewById(R.id.getstarted);
        showMoreButton = (TextView) findViewById(R.id.showmoreapp);
        rateButton = (TextView) findViewById(R.id.rateasapp);
        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SecondSplashActivity.this, ThirdSplashActivity.class);
                // Request code 1020 lets onActivityResult finish this screen when
                // ThirdSplashActivity returns RESULT_OK.
                startActivityForResult(intent, 1020);
            }
        });
        showMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // AppUtils.acLink may come from the cached JSON in loadCachedJson; any
                    // exception while building or starting the intent is caught and shown as a
                    // toast.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.acLink));
                    startActivity(intent);


                } catch (Exception ignored) {

                    Toast.makeText(getApplicationContext(), "Network Not Available", Toast.LENGTH_SHORT).show();


                }


            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this package's store listing through a market: URI; if no app handles it,
                // the ActivityNotFoundException becomes a toast.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SecondSplashActivity.this, "Network Not Available", Toast.LENGTH_LONG).show();
                }
            }
        });
        setupGrid();
    }

    private void setupGrid() {
        appList.setHasFixedSize(true);
        // Three columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(SecondSplashActivity.this, 3, GridLayoutManager.VERTICAL, false);
        appList.setLayoutManager(gridLayoutManager);
    }

    /**
     * The false flag marks the result as the splash list when it comes back through
     * onAppLinksLoaded; loadExitLinks passes true for the exit list.
     */
    private void loadSplashLinks() {
        linkLoader.fetchAppLinks(this, "/app_link/green_app_lab_splash/", false);
    }

    private void loadExitLinks() {
        linkLoader.fetchAppLinks(this, "/app_link/green_app_lab_exit/", true);
    }

    /**
     * Offline fallback that reads the saved "splash_json" string. Only when its "status" is true
     * does it copy non-empty "ac_link" and "privacy_link" values into AppUtils and show the parsed
     * "data" array. An empty or missing string does nothing. Malformed JSON, or a missing "status"
     * or "data" key, lands in the JSONException catch and leaves the grid unchanged. Unlike
     * onAppLinksLoaded, it does not store the list in AppUtils.splashApps.
     */
    private void loadCachedJson() {
        String json = AppUtils.getSavedString(this, "splash_json");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                boolean status = jsonObject.getBoolean("status");
                if (status) {
                    // optString yields an empty string for a missing key, so the isEmpty test
                    // keeps any earlier link rather than clearing it.
                    if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                        AppUtils.acLink = jsonObject.optString("ac_link");
                    }
                    if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                        AppUtils.privacyLink = jsonObject.optString("privacy_link");
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() != 0) {
                        ArrayList<AppLink> appList = new ArrayList<>();
                        appList = linkLoader.parseAppLinks(jsonArray);
                        showApps(appList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callback from AppLinkLoader, where isExitApps selects which shared list receives the result.
     * A null or empty result becomes a fresh empty list, so the size() checks in
     * checkConnectionAndLoad never meet null. Only the splash list is shown here.
     */
    @Override
    public void onAppLinksLoaded(ArrayList<AppLink> appList, boolean isExitApps) {
        if (!isExitApps) {
            if (appList == null || appList.size() <= 0) {
                AppUtils.splashApps = new ArrayList<>();
                appList = AppUtils.splashApps;
            } else {
                AppUtils.splashApps = appList;
            }
            showApps(appList);
        } else {
            if (appList == null || appList.size() <= 0) {
                AppUtils.appLinks = new ArrayList<>();
            } else {
                AppUtils.appLinks = appList;
            }
        }
    }

    /**
     * Online, exit links are fetched only while that cache is empty, and a cached splash list is
     * shown at once. Offline, the cached JSON is used. Assumes AppUtils.appLinks and splashApps
     * are non-null.
     */
    public void checkConnectionAndLoad() {
        if (AppUtils.isNetworkAvailable(this)) {
            loadSplashLinks();
            // The exit endpoint is fetched only while the shared exit list is empty, so a list
            // cached by an earlier fetch is kept.
            if (AppUtils.appLinks.size() <= 0) {
                loadExitLinks();
            }
            // A non-empty shared splash list is shown at once, before the fetch started above
            // returns; when that fetch returns, onAppLinksLoaded replaces the adapter.
            if (AppUtils.splashApps.size() > 0) {
                showApps(AppUtils.splashApps);
            } else {
                loadSplashLinks();
            }
        } else {
            loadCachedJson();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ThirdSplashActivity finishes with RESULT_OK after its exit screen confirms, so this
        // splash closes too instead of reappearing.
        if (requestCode == 1020 && resultCode == RESULT_OK) {
            finish();
        }

        if (requestCode == 1023 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Empty body with no call to super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, otherwise the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ad_activity_second_splash);
        linkLoader = new AppLinkLoader();
        // The app's display name is the argument handed to FirstRunTask.
        reportFirstRun(getResources().getString(R.string.app_name));


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)

            requestStoragePermissions();


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws, so the calls must stay balanced.
        unregisterReceiver(networkReceiver);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {


            case 111: {

                // Both storage entries start as granted, so a result that leaves them out (because
                // they were granted before the request) is not read as a denial; each returned
                // result then overwrites its entry. Only the two storage permissions are checked:
                // denying camera, audio or location keeps the screen open, while denying either
                // storage permission shows a toast and finishes.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();


                        finish();
                    }
                }


            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        setupViews();
        // The receiver is given this activity and stays registered for connectivity changes until
        // onPause.
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
