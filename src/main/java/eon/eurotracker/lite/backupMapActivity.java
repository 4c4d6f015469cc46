/*
 * Shows a user's tracked vehicles on a map and refreshes them from a web service on a fixed
 * 30-second timer. onCreate reads the login settings from SharedPreferences, lets intent extras
 * override them, starts the map asynchronously and, when online, starts a Timer whose task posts
 * getVehicles to the main thread. Each response clears the map and redraws either every vehicle
 * through showMapAll or one vehicle through showMap, chosen by selected_id, which the vehicle list
 * dialog sets. Markers carry their VehicleDetail as data, so onMarkerClick can fill the info panel
 * from the tapped marker. hit_counter and action_event decide whether a refresh moves the camera
 * or keeps the user's current view; onStop clears the map and cancels the timer, and onRestart
 * starts a new one.
 */
package eon.eurotracker.lite;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidadvance.topsnackbar.TSnackbar;
import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.MapView;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.androidmapsextensions.OnMapReadyCallback;
import com.androidmapsextensions.Polyline;
import com.androidmapsextensions.PolylineOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import eon.eurotracker.lite.webconnection.AllApiResoponse;
import eon.eurotracker.lite.webconnection.ApiHolder;
import eon.eurotracker.lite.webconnection.CheckConnection;
import eon.eurotracker.lite.webconnection.K;
import eon.eurotracker.lite.webconnection.ServiceConnection;
import eon.eurotracker.lite.webconnection.VehicleDetail;
import eon.eurotracker.lite.webconnection.VehicleTypeHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the map-ready, marker-click and view-click callbacks itself, so this one instance is
 * the listener for the map, its markers and every toolbar button.
 */
public class backupMapActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, View.OnClickListener {
    /**
     * Position of the vehicle most recently drawn by showMap or showMapAll; each call overwrites
     * it.
     */
    Double vd_lati, vd_longi;
    /**
     * Created by startTimer and cancelled and nulled by stoptimertask; the field holds only the
     * most recent timer.
     */
    Timer timer;
    TimerTask timerTask;
    SharedPreferences sharedprefs;
    SharedPreferences.Editor editor;

    static boolean isActive = false;
    CoordinatorLayout coordinatorLayout;
    ProgressDialog progressDialog;
    TextView t_location, t_speed, t_last_update, t_idle_time, maptype, normal, hybrid, satellite, number_d;
    LinearLayout tool_panel_layout, tool_panel_layout2;
    /**
     * client decides the marker style: "C" draws labelled bitmap icons, and any other value uses
     * drawable resource icons.
     */
    String uusername, domain, reg_from_intent, selected_regno, s_reg_no, disttid, version, status = "0", client;
    /**
     * vehicle_icon holds the drawable resource id from getMapVehicleImage; load_cnt is parsed per
     * vehicle and falls back to 0 when missing or not numeric.
     */
    int REQUEST_CODE_PERMISSION = 2, vehicle_icon, load_cnt;
    ActionBar actionBar;
    ImageView driver, share, direction;
    /**
     * Replaced as a whole by every server response; selected_id - 1 and getIndex results index
     * into it.
     */
    ArrayList<VehicleDetail> list_vehicledetail = new ArrayList<>();
    /**
     * Markers added during the current redraw; cleared whenever the map is cleared.
     */
    ArrayList<Marker> markr = new ArrayList<>();

    /**
     * Registration numbers added by showMap and showMapAll; cleared at the start of each response
     * so it only reflects the latest redraw.
     */
    ArrayList<String> arr_reg_no = new ArrayList<>();
    /**
     * Set in onCreateOptionsMenu; getVehicles shows or hides item 0, and a response that arrives
     * before the menu exists throws inside the NullPointerException catch, which skips the rest of
     * that redraw.
     */
    Menu menu;
    Marker m;
    /**
     * Created on the main thread with the activity, so runnables the timer posts here run on the
     * UI thread, where map and view calls are made.
     */
    final Handler handler = new Handler();
    CheckConnection chk;

    GoogleMap google_map;
    MapView mapView;
    PolylineOptions polyOption;
    /**
     * selected_id is 0 for "ALL" and n for list_vehicledetail entry n-1; point_count counts
     * multi-vehicle refreshes since the last list choice; hit_counter counts timer ticks;
     * action_event 1 keeps the current camera, other values let redraws zoom to the vehicles.
     */
    int selected_id = 0, point_count = 0, hit_counter = 0, action_event = 0;
    /**
     * Polyline drawn for the selected vehicle when several vehicles are assigned.
     */
    Polyline polylineFinal;
    /**
     * Bounds of all vehicle positions, rebuilt when all vehicles are drawn; read by
     * moveCameraToMarkerPosition, showMapAll and the list dialog.
     */
    LatLngBounds.Builder build = new LatLngBounds.Builder();
    ArrayAdapter<String> adp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must supply every view id looked up below, or the matching field stays null.
        setContentView(R.layout.activity_map);
        actionBar = getSupportActionBar();
        actionBar.setTitle("Map View");
        // Orientation is locked to portrait, so the map and timer are not rebuilt by a rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Settings saved under "login_user_pass"; missing keys come back as empty strings.
        sharedprefs = getSharedPreferences("login_user_pass", MODE_PRIVATE);
        editor = sharedprefs.edit();
        disttid = sharedprefs.getString("s_distt", "");
        uusername = sharedprefs.getString("s_uuser", "");
        domain = sharedprefs.getString("domain", "");
        version = sharedprefs.getString("version", "");

        client = sharedprefs.getString("client", "");
        coordinatorLayout = findViewById(R.id.coordinate_lay);
        mapView = findViewById(R.id.map_view);
        tool_panel_layout = findViewById(R.id.tooltip_panel);
        tool_panel_layout2 = findViewById(R.id.tooltip_panel2);
        chk = new CheckConnection(backupMapActivity.this);

        Log.i("****map dist n usrn***", disttid + " " + uusername + " " + uusername);
        t_last_update = findViewById(R.id.txtlastupdate);
        t_speed = findViewById(R.id.txtSpeed);
        t_idle_time = findViewById(R.id.txtidealtime);
        t_location = findViewById(R.id.txtLocation);
        driver = findViewById(R.id.ttDriver);
        share = findViewById(R.id.ttShare);
        direction = findViewById(R.id.ttdirec);
        maptype = findViewById(R.id.maptype);
        normal = findViewById(R.id.normal);
        hybrid = findViewById(R.id.hybrid);
        satellite = findViewById(R.id.satellite);

        // A modal, non-cancelable spinner that stays up until the first response or failure, or
        // until the offline branch below dismisses it.
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();

        }
        // The MapView needs its lifecycle calls forwarded; onResume is called right here, and
        // onDestroy is the only other call this class forwards. getExtendedMapAsync calls
        // onMapReady later.
        mapView.onCreate(savedInstanceState);
        mapView.getExtendedMapAsync(this);
        mapView.onResume();
        try {

            // With tag "1" the intent's values replace the stored login values. When there is no
            // "tag" extra, getStringExtra returns null, the call throws, and the outer catch keeps
            // the stored values.
            if (getIntent().getStringExtra("tag").equalsIgnoreCase("1")) {
                disttid = getIntent().getStringExtra("distt");
                uusername = getIntent().getStringExtra("user");
                domain = getIntent().getStringExtra("domain");
                version = getIntent().getStringExtra("version");
                try {
                    // client_type falls back to "R", which takes the resource-icon path in showMap
                    // and showMapAll.
                    client=getIntent().getExtras().getString("client_type", "R");
                } catch (Exception e){
                    client="R";
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing "status" extra makes getStringExtra return null, so the equals call throws and
        // status becomes "0".
        try {
            status = getIntent().getStringExtra("status");
            if (status.equals("alert")) ;

        } catch (NullPointerException e) {
            status = "0";

        }

        // Points are appended to this on refreshes of a single vehicle, so the polyline traces its
        // path until the options are replaced.
        polyOption = new PolylineOptions();
        // Initializes the maps library so the camera and bitmap descriptor factories used in this
        // class can be called before onMapReady.
        MapsInitializer.initialize(this);

        // Both info panels stay hidden until a single vehicle is shown.
        tool_panel_layout.setVisibility(View.GONE);
        tool_panel_layout2.setVisibility(View.GONE);

        // Without a connection no timer starts, so nothing is polled until onRestart starts one.
        if (chk.isConnected()) {
            startTimer();

        } else {
            progressDialog.dismiss();
            chk.showConnectionErrorDialog();
        }


        // All seven views share onClick, which branches on the view id.
        driver.setOnClickListener(this);
        share.setOnClickListener(this);
        direction.setOnClickListener(this);
        maptype.setOnClickListener(this);
        normal.setOnClickListener(this);
        hybrid.setOnClickListener(this);
        satellite.setOnClickListener(this);


    }

    //*** google map methods

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Every drawing method uses google_map, so map work before this callback has run is only
        // possible inside the try blocks that catch it.
        google_map = googleMap;
        google_map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        google_map.getUiSettings().setMyLocationButtonEnabled(false);

        // Lets onMarkerClick turn a tapped marker into the selected vehicle.
        google_map.setOnMarkerClickListener(this);
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {

        // Any value other than 1 lets showMap zoom to the vehicle; the next timer tick sets
        // action_event to 0 or 1 again.
        action_event = 2;
        // An empty detail object is the fallback, so the panel updates below run even if the
        // marker has no data, with their failures caught one by one.
        VehicleDetail vehicle_detail = new VehicleDetail();
        try {
            marker.hideInfoWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Log.i("***", marker.getData().toString());


            // Marker data is the VehicleDetail attached when the marker was created in showMap or
            // showMapAll.
            if (marker.getData() != null) {
                Log.i("***", marker.getData().toString());
                vehicle_detail = (VehicleDetail) marker.getData();

                selected_regno = vehicle_detail.getRegNo();

                setActionBarTitle(selected_regno);
                // getIndex finds the vehicle by registration number; showMap draws it, fills the
                // panel and zooms, then the camera move below runs.
                int j = getIndex(selected_regno);
                tool_panel_layout2.setVisibility(View.VISIBLE);
                tool_panel_layout.setVisibility(View.VISIBLE);

                showMap(j);
                // selected_id is unchanged here, so with "ALL" chosen this fits all vehicles, and
                // otherwise it zooms to the marker.
                moveCameraToMarkerPosition(marker.getPosition());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // K.getAddress returning "No" is treated as no address found, and the server's
            // location text is shown instead.
            String str = K.getAddress(backupMapActivity.this, Double.parseDouble(vehicle_detail.getLatitu()), Double.parseDouble(vehicle_detail.getLongi()));

            if (str.equals("No"))
                t_location.setText(vehicle_detail.getLocatn());
            else
                t_location.setText(str);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            try {
                t_speed.setText(vehicle_detail.getSpeed() + " km/hr");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                t_last_update.setText(vehicle_detail.getLast_update());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // An empty idle time clears the field so an earlier vehicle's value does not
                // remain.
                if (!vehicle_detail.getIdle_time().equals(null)&&!vehicle_detail.getIdle_time().equals(""))
                    t_idle_time.setText(vehicle_detail.getIdle_time());
                else
                    t_idle_time.setText("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e("***markerclick", e.toString());
        }

        // Returning false leaves the event unconsumed, so the map's default marker handling also
        // runs.
        return false;
    }

    /**
     * With selected_id 0 the camera fits all vehicle bounds with 100 px padding, which needs build
     * to contain at least one point; otherwise it zooms to level 13.6 on the given position.
     */
    private void moveCameraToMarkerPosition(LatLng location) {


        if (selected_id == 0) {
            google_map.animateCamera(CameraUpdateFactory.newLatLngBounds(build.build(), 100));
        } else {
            google_map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 13.6f));
        }
    }

    //vehicle info in thread
    void getVehicles() {
        // Builds the service for the stored domain and version and requests the vehicle list for
        // the user and distt values; enqueue runs the request in the background and delivers the
        // callbacks on the main thread.
        ApiHolder get_list = ServiceConnection.getClient(domain, version).create(ApiHolder.class);
        Call<AllApiResoponse> call = get_list.vehicle_info(uusername, disttid, K.urlkey);
        call.enqueue(new Callback<AllApiResoponse>() {
            @Override
            public void onResponse(Call<AllApiResoponse> call, Response<AllApiResoponse> response) {
                try {
                    // A null body throws here and reaches the outer catch, which shows the "No
                    // data" toast.
                    list_vehicledetail = response.body().getVehicleDetails_list();
                    try {
                        try {
                            arr_reg_no.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Every refresh starts from an empty map, while polyOption keeps its
                            // points, so the polyline is redrawn with the whole trail.
                            google_map.clear();
                            markr.clear();
                        } catch (Exception e) {
                        }
                        // one vehicle
                        if (list_vehicledetail.size()==1) {

                            menu.getItem(0).setVisible(false);

                            showMap(0);
                            selected_id = 0;
                            setActionBarTitle(list_vehicledetail.get(0).getRegNo());
                            tool_panel_layout2.setVisibility(View.VISIBLE);
                            tool_panel_layout.setVisibility(View.VISIBLE);
                            LatLng markerlatlong=new LatLng(Double.parseDouble(list_vehicledetail.get(0).getLatitu()), Double.parseDouble(list_vehicledetail.get(0).getLongi()));
                            // One point per refresh: after three ticks the polyline holds three
                            // positions.
                            polyOption.add(markerlatlong);
                            polyOption.color(Color.parseColor("#3b50ce"));
                            polyOption.width(8);
                            google_map.addPolyline(polyOption);
                            // action_event is 1 from the fourth tick on, which re-animates to the
                            // current target and zoom and so keeps the user's view; earlier ticks
                            // zoom to level 17 over 300 ms. With the 1 s delay and 30 s period,
                            // ticks at 1, 31 and 61 s zoom, and from 91 s the view is kept.
                            if (action_event == 1)
                                google_map.animateCamera(CameraUpdateFactory.newLatLngZoom(google_map.getCameraPosition().target, google_map.getCameraPosition().zoom));
                            else
                                google_map.animateCamera(CameraUpdateFactory.newLatLngZoom(markerlatlong, 17), 300, null);

                        }
                        // multiple vehicles
                        else if (list_vehicledetail.size() > 1) {
                            // point_count is reset to 0 by a list choice, so for a chosen vehicle
                            // the trail restarts on the first two refreshes (counts 0 and 1) and
                            // accumulates from the third on.
                            if (point_count <= 1 && selected_id != 0) {
                                try {
                                    polyOption = new PolylineOptions();
                                    google_map.getPolylines().clear();
                                    google_map.clear();
                                    markr.clear();
                                } catch (Exception e) {
                                }
                            }
                            // Also counts refreshes while "ALL" is shown; the count only matters
                            // once a single vehicle is chosen.
                            point_count++;
                            menu.getItem(0).setVisible(true);
                            if (selected_id == 0) {
                                // Bounds are rebuilt before each vehicle is drawn, and a position
                                // is included before showMapAll(i) reads the bounds, so build is
                                // never empty when it animates.
                                build = new LatLngBounds.Builder();
                                for (int i = 0; i < list_vehicledetail.size(); i++) {
                                    LatLng mPosition = new LatLng(Double.parseDouble(list_vehicledetail.get(i).getLatitu()), Double.parseDouble(list_vehicledetail.get(i).getLongi()));
                                    build.include(mPosition);
                                    showMapAll(i);
                                }
                                // action_event 0 fits every vehicle with 100 px padding; 1 keeps
                                // whatever the user is looking at.
                                if (action_event == 0) {
                                    google_map.animateCamera(CameraUpdateFactory.newLatLngBounds(build.build(), 100));
                                } else {
                                    google_map.animateCamera(CameraUpdateFactory.newLatLngZoom(google_map.getCameraPosition().target, google_map.getCameraPosition().zoom));

                                }
                                setActionBarTitle("ALL");
                                tool_panel_layout2.setVisibility(View.GONE);
                                tool_panel_layout.setVisibility(View.GONE);

                            } else if (selected_id >= 1) {

                                // Entry selected_id - 1 of the new list is used; if the list has
                                // shrunk below that index, get throws and the outer catch shows
                                // "No data".
                                showMap(selected_id - 1);
                                setActionBarTitle(list_vehicledetail.get(selected_id - 1).getRegNo());
                                tool_panel_layout2.setVisibility(View.VISIBLE);
                                tool_panel_layout.setVisibility(View.VISIBLE);
                                Log.i("**selected f", " == " + selected_id);
                                LatLng markerlatlong=new LatLng(Double.parseDouble(list_vehicledetail.get(selected_id - 1).getLatitu()), Double.parseDouble(list_vehicledetail.get(selected_id - 1).getLongi()));
                                polyOption.add(markerlatlong);
                                polyOption.color(Color.parseColor("#3b50ce"));
                                polyOption.width(8);
                                polylineFinal = google_map.addPolyline(polyOption);
                                if (action_event == 1)
                                    google_map.animateCamera(CameraUpdateFactory.newLatLngZoom(google_map.getCameraPosition().target, google_map.getCameraPosition().zoom));
                                else
                                    google_map.animateCamera(CameraUpdateFactory.newLatLngZoom(markerlatlong, 17), 300, null);

                            }

                        }
                        // no vehicles
                        else if(list_vehicledetail.size()==0){
                            // Label 0 gives an OK button that clears the saved password and
                            // returns to login.
                            showDialog("No vehicle is Assigned for Tracking.", 0, "No Vehicle!");
                            try {
                                // stoptimertask does not read its view argument; stopping the
                                // timer ends polling while the dialog is up.
                                stoptimertask(getCurrentFocus());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(backupMapActivity.this, "No data", Toast.LENGTH_LONG).show();
                }


                // Runs after every response, whatever branch was taken, so the loading spinner
                // goes away even when parsing fails.
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<AllApiResoponse> call, Throwable t) {

                // The timer keeps running after a failure, so the next tick retries the request.
                t.printStackTrace();
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A red top snackbar with white text reports the failure without blocking the
                    // map.
                    TSnackbar snackbar = TSnackbar.make(coordinatorLayout, "Server Response Timeout, Try Again!", TSnackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(Color.RED);
                    TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * No action is taken on a grant; the driver dialog only dials if the permission is already
     * granted when Call is pressed, so after granting the user presses Call again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (requestCode == REQUEST_CODE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        }
    }

    //*** menu option
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu reference is kept so getVehicles can toggle item 0 once data arrives.
        getMenuInflater().inflate(R.menu.main_action_logout, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The three ids are checked one after another, and every item is also passed to the
        // superclass.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            showDialog("Do you want close app?", 5, "Close");
        }
        if (id == R.id.action_logout) {
            showDialog("Do you want to Logout?", 2, "Logout");

        }
        if (id == R.id.action_list) {

            listDialog(list_vehicledetail);

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * labl picks the buttons: 5 asks to close the activity, 2 offers logout, 0 is the no-vehicle
     * notice whose OK also logs out; any other value gives a dialog with no buttons.
     */
    void showDialog(String msg, final int labl, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_warning_black_24dp);
        builder.setTitle(title);
        builder.setMessage(msg);


        // YES only finishes this activity; NO just closes the dialog.
        if (labl == 5) {
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    finish();
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        } else if (labl == 2) {
            builder.setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // Logout sits on the negative button, so the two button slots are swapped compared
            // with the close dialog.
            builder.setNegativeButton("LOGOUT", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(backupMapActivity.this, LoginActivity.class);
                    intent.putExtra("username", "logout");
                    // Clears only the saved password and uses commit, which writes synchronously,
                    // so the value is stored before the login screen starts.
                    editor.putString("pass", "");

                    editor.commit();
                    startActivity(intent);
                    finish();
                }
            });
        } else if (labl == 0) {

            // Same logout steps as label 2, but the login screen receives "OK" as the username
            // extra.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(backupMapActivity.this, LoginActivity.class);
                    intent.putExtra("username", "OK");
                    editor.putString("pass", "");

                    editor.commit();
                    startActivity(intent);
                    finish();
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * The back key asks for confirmation instead of closing the activity at once.
     */
    @Override
    public void onBackPressed() {
        showDialog("Do you want close app?", 5, "Close");
    }


    /**
     * Each call creates a new Timer and task; because the field keeps only the latest timer,
     * stoptimertask can cancel only that one.
     */
    public void startTimer() {
        //set a new Timer
        timer = new Timer();
        //initialize the TimerTask's job
        initializeTimerTask();
        // first run after 1 s, then every 30 s
        timer.schedule(timerTask, 1000L, 30000L);

    }

    /**
     * Cancelling stops future ticks, and nulling the field makes a second call do nothing.
     */
    public void stoptimertask(View v) {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The task runs on the Timer's background thread, so it only posts work to the handler and
     * does no UI or map work itself.
     */
    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                // refresh the vehicles on the main thread
                handler.post(new Runnable() {
                    public void run() {
                        // hit_counter is only incremented, never reset, so once it passes 3,
                        // including across onStop and onRestart, every tick sets action_event to
                        // 1.
                        hit_counter++;
                        if (hit_counter > 3)
                            action_event = 1;
                        else
                            action_event = 0;
                        getVehicles();
                    }
                });
            }
        };
    }

    @Override
    public void onClick(View v) {
        // One handler for the tooltip buttons and map type controls, chosen by view id.
        switch (v.getId()) {
            case R.id.ttDriver:
                try {
                    // The chosen vehicle, found by the action bar's title as Share and Directions do.
                    int j = getIndex(actionBar.getTitle().toString());
                    if (getTitle().equals("Map View")) {
                        Toast.makeText(backupMapActivity.this, "First, Select Vehicle", Toast.LENGTH_SHORT).show();
                    } else if (list_vehicledetail.get(j).getDriver_contact().trim().equalsIgnoreCase("0")) {
                        Toast.makeText(backupMapActivity.this, getString(R.string.driver_number_not_available), Toast.LENGTH_SHORT).show();
                    } else {
                        LayoutInflater inflater = LayoutInflater.from(backupMapActivity.this);
                        View dialogLayout = inflater.inflate(R.layout.lay_driver, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(backupMapActivity.this);
                        builder.setView(dialogLayout);
                        TextView name_d = dialogLayout.findViewById(R.id.txtDriverName);
                        // Kept in a field so the Call listener can read the number after the
                        // dialog is built.
                        number_d = dialogLayout.findViewById(R.id.tvDriverNo);
                        name_d.setText(list_vehicledetail.get(j).getDriver_name());
                        number_d.setText(list_vehicledetail.get(j).getDriver_contact());
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("Call", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                // requestPermissions returns before the user answers, so on the
                                // first press the check below usually fails and nothing is dialed.
                                checkCallingpermission();
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                // Dials the number shown in the dialog with a fixed prefix put in
                                // front of it.
                                callIntent.setData(Uri.parse("tel:" + "+91" + number_d.getText().toString().trim()));

                                if ((ActivityCompat.checkSelfPermission(backupMapActivity.this, Manifest.permission.CALL_PHONE)) == PackageManager.PERMISSION_GRANTED) {
                                    startActivity(callIntent);
                                }

                            }
                        });
                        final AlertDialog customAlertDialog = builder.create();
                        customAlertDialog.show();

                    }
                } catch (Exception e) {
                    // Any failure while building the dialog, such as a missing list entry or
                    // contact, ends in the not-available toast.
                    e.printStackTrace();
                    Toast.makeText(backupMapActivity.this, getString(R.string.driver_number_not_available), Toast.LENGTH_SHORT).show();
                }
                break;


            // Shares the selected vehicle's coordinates and registration number as plain text
            // through the system chooser.
            case R.id.ttShare:
                if (getTitle().equals("Map View")) {
                    Toast.makeText(backupMapActivity.this, "First, Select Vehicle", Toast.LENGTH_SHORT).show();
                } else {
                    int j = getIndex(actionBar.getTitle().toString());
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    String geoUri = "http://maps.google.com/maps?z=15&q=" + list_vehicledetail.get(j).getLatitu() + ","
                            + list_vehicledetail.get(j).getLongi() + "  \n(Vehicle number - " + list_vehicledetail.get(j).getRegNo() + ")";
                    sendIntent.putExtra(Intent.EXTRA_TEXT, geoUri);
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, "Share"));
                }
                break;
            // Opens a maps link with the vehicle's coordinates as the destination, for directions
            // from the device.
            case R.id.ttdirec:
                if (getTitle().equals("Map View")) {
                    Toast.makeText(backupMapActivity.this, "First, Select Vehicle", Toast.LENGTH_SHORT).show();
                } else {
                    int j = getIndex(actionBar.getTitle().toString());
                    String destination = "http://maps.google.com/maps?daddr=" + list_vehicledetail.get(j).getLatitu() + "," + list_vehicledetail.get(j).getLongi();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(destination));
                    startActivity(intent);
                }
                break;
            // Toggles the three map type options together, using the visibility of "normal" as the
            // current state.
            case R.id.maptype:
                if (normal.getVisibility() == View.VISIBLE) {
                    normal.setVisibility(View.GONE);
                    hybrid.setVisibility(View.GONE);
                    satellite.setVisibility(View.GONE);

                } else {
                    normal.setVisibility(View.VISIBLE);
                    hybrid.setVisibility(View.VISIBLE);
                    satellite.setVisibility(View.VISIBLE);
                }
                break;
            // Choosing a type leaves the options open until maptype is pressed again.
            case R.id.hybrid:
                google_map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
            case R.id.normal:
                google_map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case R.id.satellite:
                google_map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;

        }
    }


    @Override
    protected void onStop() {
        try {
            // A fresh PolylineOptions means the trail starts again after the activity comes back.
            polyOption = new PolylineOptions();
            google_map.getPolylines().clear();
            google_map.clear();
            markr.clear();
        } catch (Exception e) {
        }

        try {
            // Polling stops while the activity is not visible.
            stoptimertask(getCurrentFocus());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();

    }

    @Override
    protected void onRestart() {
        try {
            // Starts polling again after onStop; the first tick comes 1 s later and redraws the
            // cleared map.
            startTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onRestart();

    }

    /**
     * Forwards destruction to the MapView, as its lifecycle requires.
     */
    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    void checkCallingpermission() {
        try {

            // Runtime permission requests exist only from API 23 on; older versions grant
            // CALL_PHONE at install time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.i("*******", "check build permission");
                if ((getApplicationContext().checkSelfPermission(Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_PERMISSION);
                }

            }
        } catch (Exception ae) {
            ae.printStackTrace();
        }

    }

    //*** actionbar title
    void setActionBarTitle(String str) {
        // Colours the whole title white; onClick later reads this title text back to find the
        // chosen vehicle through getIndex.
        Spannable text = new SpannableString(str);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        actionBar.setTitle(text);
    }

    //*** single vehicle on map
    void showMap(final int i) {

        // Latitude, longitude and angle come as strings; a bad value throws here, and the caller's
        // catch ends the redraw.
        arr_reg_no.add(list_vehicledetail.get(i).getRegNo());
        vd_lati = Double.parseDouble(list_vehicledetail.get(i).getLatitu());
        vd_longi = Double.parseDouble(list_vehicledetail.get(i).getLongi());
        Float vd_angle = Float.parseFloat(list_vehicledetail.get(i).getAngle());



        LatLng markerlatlong = new LatLng(vd_lati, vd_longi);


        try {
            // A missing or non-numeric load count becomes 0 and the icon is still drawn.
            load_cnt = Integer.parseInt(list_vehicledetail.get(i).getLoad_cnt()) ;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            load_cnt = 0;
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            load_cnt = 0;
        }


        // "C" clients get a labelled bitmap built from type, speed and load count, with angle 0
        // and no marker rotation.
        if (client.equalsIgnoreCase("C")) {

            Bitmap vehicle_icon = VehicleTypeHelper.getMarkerIconWithLabel(this,
                    list_vehicledetail.get(i).getVehicle_type(),
                    list_vehicledetail.get(i).getSpeed(),
                    0,
                    client,
                    load_cnt);

            Marker m = google_map.addMarker(
                    new MarkerOptions()
                            .position(markerlatlong)
                            .flat(true)
                            .data(list_vehicledetail.get(i))
                            .icon(BitmapDescriptorFactory.fromBitmap(vehicle_icon))
                            .title(list_vehicledetail.get(i).getRegNo()));
            markr.add(m);
        } else {
            //getting vehicle image on map
            vehicle_icon = VehicleTypeHelper.getMapVehicleImage(list_vehicledetail.get(i).getVehicle_type(), list_vehicledetail.get(i).getSpeed(), Integer.parseInt(list_vehicledetail.get(i).getAngle()), client,load_cnt);
            // The resource path parses the angle as an int, so it needs a whole-number angle
            // string; type "21" is never rotated, a moving vehicle (speed above 0) is rotated by
            // its angle, and a stopped one is not.
            if (list_vehicledetail.get(i).getVehicle_type().equalsIgnoreCase("21")) {
                Marker m = google_map.addMarker(
                        new MarkerOptions()
                                .position(markerlatlong)
                                .flat(true)
                                .data(list_vehicledetail.get(i))
                                .icon(BitmapDescriptorFactory.fromResource(vehicle_icon))
                                .title(list_vehicledetail.get(i).getRegNo()));
                markr.add(m);
            } else if (Integer.parseInt(list_vehicledetail.get(i).getSpeed()) > 0) {
                Marker m = google_map.addMarker(
                        new MarkerOptions()
                                .position(markerlatlong)
                                .flat(true)
                                .data(list_vehicledetail.get(i))
                                .icon(BitmapDescriptorFactory.fromResource(vehicle_icon))
                                .rotation(vd_angle)
                                .title(list_vehicledetail.get(i).getRegNo()));
                markr.add(m);
            } else {
                Marker m = google_map.addMarker(
                        new MarkerOptions()
                                .position(markerlatlong)
                                .flat(true)
                                .data(list_vehicledetail.get(i))
                                .icon(BitmapDescriptorFactory.fromResource(vehicle_icon))
                                .title(list_vehicledetail.get(i).getRegNo()));
                markr.add(m);
            }

        }


        // Zoom 16 facing north with no tilt; the animation at the end of this method starts right
        // after and takes over.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(markerlatlong)      // Sets the center of the map to the vehicle
                .zoom(16)                   // Sets the zoom
                .bearing(0)                // Sets the orientation of the camera
                .tilt(0)                   // Sets the tilt of the camera
                .build();                   // Creates a CameraPosition from the builder
        google_map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // Same address lookup and "No" fallback as in onMarkerClick, filling the panel for this
        // vehicle.
        try {
            String str = K.getAddress(backupMapActivity.this, Double.parseDouble(list_vehicledetail.get(i).getLatitu()), Double.parseDouble(list_vehicledetail.get(i).getLongi()));

            if (str.equals("No"))
                t_location.setText(list_vehicledetail.get(i).getLocatn());
            else
                t_location.setText(str);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            t_speed.setText(list_vehicledetail.get(i).getSpeed() + " km/hr");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            t_last_update.setText(list_vehicledetail.get(i).getLast_update());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!list_vehicledetail.get(i).getIdle_time().equals(null)&&!list_vehicledetail.get(i).getIdle_time().equals(""))
                t_idle_time.setText(list_vehicledetail.get(i).getIdle_time());
            else
                t_idle_time.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // action_event 1 keeps the current view; any other value zooms to level 17 on the vehicle
        // over 300 ms.
        if (action_event == 1)
            google_map.animateCamera(CameraUpdateFactory.newLatLngZoom(google_map.getCameraPosition().target, google_map.getCameraPosition().zoom));
        else
            google_map.animateCamera(CameraUpdateFactory.newLatLngZoom(markerlatlong, 17), 300, null);
    }

    //*** all vehicle on map
    void showMapAll(final int i) {

        // Draws the same markers as showMap but leaves the info panel alone.
        arr_reg_no.add(list_vehicledetail.get(i).getRegNo());
        vd_lati = Double.parseDouble(list_vehicledetail.get(i).getLatitu());
        vd_longi = Double.parseDouble(list_vehicledetail.get(i).getLongi());
        Float vd_angle = Float.parseFloat(list_vehicledetail.get(i).getAngle());
        LatLng markerlatlong = new LatLng(vd_lati, vd_longi);
        // Load count falls back to 0 as in showMap.
        try {
            load_cnt = Integer.parseInt(list_vehicledetail.get(i).getLoad_cnt()) ;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            load_cnt = 0;
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            load_cnt = 0;
        }

        // Icon choice and rotation follow exactly the same rules as in showMap.
        if (client.equalsIgnoreCase("C")) {

            Bitmap vehicle_icon = VehicleTypeHelper.getMarkerIconWithLabel(this,
                    list_vehicledetail.get(i).getVehicle_type(),
                    list_vehicledetail.get(i).getSpeed(),
                    0,
                    client,
                    load_cnt);

            Marker m = google_map.addMarker(
                    new MarkerOptions()
                            .position(markerlatlong)
                            .flat(true)
                            .data(list_vehicledetail.get(i))
                            .icon(BitmapDescriptorFactory.fromBitmap(vehicle_icon))
                            .title(list_vehicledetail.get(i).getRegNo()));
            markr.add(m);
        } else {
            //getting all vehicles image on map
            vehicle_icon = VehicleTypeHelper.getMapVehicleImage(list_vehicledetail.get(i).getVehicle_type(), list_vehicledetail.get(i).getSpeed(), Integer.parseInt(list_vehicledetail.get(i).getAngle()), client,load_cnt);
            // Vehicle type "21" and stopped vehicles stay unrotated; moving vehicles are rotated
            // by their angle.
            if (list_vehicledetail.get(i).getVehicle_type().equalsIgnoreCase("21")) {
                Marker m = google_map.addMarker(
                        new MarkerOptions()
                                .position(markerlatlong)
                                .flat(true)
                                .data(list_vehicledetail.get(i))
                                .icon(BitmapDescriptorFactory.fromResource(vehicle_icon))
                                .title(list_vehicledetail.get(i).getRegNo()));
                markr.add(m);
            } else if (Integer.parseInt(list_vehicledetail.get(i).getSpeed()) > 0) {
                Marker m = google_map.addMarker(
                        new MarkerOptions()
                                .position(markerlatlong)
                                .flat(true)
                                .data(list_vehicledetail.get(i))
                                .icon(BitmapDescriptorFactory.fromResource(vehicle_icon))
                                .rotation(vd_angle)
                                .title(list_vehicledetail.get(i).getRegNo()));
                markr.add(m);
            } else {
                Marker m = google_map.addMarker(
                        new MarkerOptions()
                                .position(markerlatlong)
                                .flat(true)
                                .data(list_vehicledetail.get(i))
                                .icon(BitmapDescriptorFactory.fromResource(vehicle_icon))
                                .title(list_vehicledetail.get(i).getRegNo()));
                markr.add(m);
            }

        }
        // Called once per vehicle, so the camera is re-fitted each time to the bounds built so
        // far; build must already contain a point, or build() throws.
        if (action_event == 0)
            google_map.animateCamera(CameraUpdateFactory.newLatLngBounds(build.build(), 100));

        else
            google_map.animateCamera(CameraUpdateFactory.newLatLngZoom(google_map.getCameraPosition().target, google_map.getCameraPosition().zoom));
    }

    //*** position for all nd each vehicle

    private int getIndex(String myString) {
        //find the last vehicle with this registration number
        int index = 0;
        // Matching ignores case, and no match returns 0: for [A, B, A] and the title "a" the
        // result is 2, and for "ALL" it is 0.
        for (int i = 0; i < list_vehicledetail.size(); i++) {
            if (list_vehicledetail.get(i).getRegNo().equalsIgnoreCase(myString))
                index = i;
        }
        return index;
    }

    //*** show list of all vehicles in the group
    void listDialog(ArrayList<VehicleDetail> list_vehicledetail) {
        // The map is emptied before the choice, so only the chosen vehicle or vehicles are drawn
        // until the next refresh.
        try {
            polyOption = new PolylineOptions();
            google_map.getPolylines().clear();
            google_map.clear();
            markr.clear();
        } catch (Exception e) {
        }

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(backupMapActivity.this);
        builderSingle.setTitle("Vehicle List");
        // Row 0 is "ALL" and row n is list entry n-1, the same convention selected_id uses, so the
        // clicked position can be stored directly.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(backupMapActivity.this, android.R.layout.select_dialog_item);
        arrayAdapter.add("ALL");
        for (int i = 0; i < list_vehicledetail.size(); i++) {
            arrayAdapter.add(list_vehicledetail.get(i).getRegNo());
        }
        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel redraws the choice made before the dialog opened: "ALL" is fetched again.
                if (selected_id == 0) {
                    getVehicles();
                } else {
                    showMap(selected_id - 1);
                    Toast.makeText(backupMapActivity.this, "Loading, please wait!", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(backupMapActivity.this, "Loading, please wait!", Toast.LENGTH_SHORT).show();
                // This choice is picked up by each later getVehicles call.
                selected_id = which;
                //If All Vehicle display
                if (selected_id == 0) {
                    // Drawing uses the bounds from the last all-vehicles refresh, since build is
                    // not rebuilt here.
                    action_event = 0;
                    tool_panel_layout2.setVisibility(View.GONE);
                    tool_panel_layout.setVisibility(View.GONE);
                    for (int i = 0; i < list_vehicledetail.size(); i++) {
                        showMapAll(i);
                    }

                    // action_event was just set to 0, so only an empty list chooses the keep-view
                    // branch.
                    if (action_event == 0 && !list_vehicledetail.isEmpty())
                        google_map.animateCamera(CameraUpdateFactory.newLatLngBounds(
                                build.build(), 100));
                    else
                        google_map.animateCamera(CameraUpdateFactory.newLatLngZoom(google_map.getCameraPosition().target, google_map.getCameraPosition().zoom));
                }
                //Selected vehicle display
                else if (selected_id >= 1) {
                    action_event = 0;
                    // showMap draws the chosen vehicle, fills the panel and zooms to it.
                    showMap(selected_id - 1);

                    tool_panel_layout2.setVisibility(View.VISIBLE);
                    tool_panel_layout.setVisibility(View.VISIBLE);
                }
                // The title becomes the chosen row text, which getIndex later matches.
                String strName = arrayAdapter.getItem(which);
                setActionBarTitle(strName);
                // Resets the counter that getVehicles uses to restart the trail for a newly chosen
                // vehicle.
                point_count = 0;
                Log.i("**select", " == " + selected_id);
            }
        });


        builderSingle.show();
    }


}
