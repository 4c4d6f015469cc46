/*
 * Tracks a user's vehicles on a Google map and refreshes them from a web API every 30 seconds.
 * onCreate takes the district, user, domain, version and client type from shared preferences, or
 * from the intent when its tag is "1", and then starts a Timer whose task posts getVehicles to the
 * main thread. Each response clears the map and redraws markers through showMap: either every
 * vehicle framed in one bounds box, or one chosen vehicle with a polyline trail of its successive
 * positions. The choice is held in selected_id, which the vehicle list dialog sets and which each
 * refresh, marker tap and camera move reads. The tooltip buttons act on the vehicle whose
 * registration number is the action bar title; onStop stops the timer and clears the map, and
 * onRestart starts a new timer.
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
import retrofit2.Response;

/**
 * The activity is its own listener for map readiness, marker taps and button clicks, so all three
 * callbacks share the fields below.
 */
public class MainMapActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, View.OnClickListener{
    MapView mapView;
    GoogleMap google_map;
    SharedPreferences.Editor editor;
    SharedPreferences sharedprefs;
    /**
     * These values are sent with each vehicle request. In showMap, a client of "C" selects a
     * labelled bitmap icon and any other value selects a drawable resource.
     */
    String disttid, uusername,version,client,domain,reg_from_intent;
    ProgressDialog progressDialog;
    String status="0",s_reg_no;
    ArrayAdapter<String> adp;
    Marker m;
    TextView t_last_update,t_location,t_speed,t_idle_time, number_d, maptype, normal, satellite, hybrid;
    LinearLayout tool_panel_layout,tool_panel_layout2;
    ImageView driver,share,direction;
    int vehicle_icon,REQUEST_CODE_PERMISSION=2;
    Menu menu;
    CheckConnection chk;
    /**
     * Holds the vehicles from the latest response and is replaced whole on each refresh. List
     * dialog row p maps to index p-1 here, because row 0 is "ALL".
     */
    ArrayList<VehicleDetail> list_vehicledetail=new ArrayList<>();
    /**
     * Holds the markers added by showMap; it is cleared each time the map itself is cleared.
     */
    ArrayList<Marker> markr=new ArrayList<>();
    /**
     * showMap appends registration numbers here, and each response empties the list before
     * drawing.
     */
    ArrayList<String>arr_reg_no=new ArrayList<>();
    Timer timer;
    TimerTask timerTask;
    ActionBar actionBar;
    /**
     * The handler is created with the activity on the main thread, so Runnables posted from the
     * Timer thread run where the views and the map may be touched.
     */
    final Handler handler = new Handler();
    /**
     * Starts at 1 and is raised on each close-up zoom taken while it is at most 2, so automatic
     * zooms to level 17 happen only at values 1 and 2. getVehicles and showMap share this counter.
     */
    int zoom_count=1;
    /**
     * A value of 0 means all vehicles are shown; n of 1 or more means the vehicle at list index
     * n-1, matching the list dialog whose first row is "ALL".
     */
    int selected_id=0;
    /**
     * Counts multi-vehicle refreshes since the last list choice. While it is 0 or 1 and a single
     * vehicle is chosen, a refresh replaces polyOption, so the trail restarts on the first two
     * refreshes after a choice.
     */
    int point_count=0;
    /**
     * Gathers one point per refresh for the tracked vehicle, so the drawn line grows over time. A
     * new PolylineOptions replaces it when the map is wiped for a choice, in onStop, or during the
     * first refreshes after a choice.
     */
    PolylineOptions polyOption;
    Polyline polylineFinal;
    /**
     * Holds the bounds of every position that showMap includes in "ALL" mode and is reset on each
     * response. LatLngBounds.Builder.build() throws IllegalStateException when no position has
     * been included.
     */
    LatLngBounds.Builder build = new LatLngBounds.Builder();
    /**
     * Counts timer ticks and is never reset, so after a stop and restart it keeps counting from
     * where it was.
     */
    int hit_counter=0;
    CoordinatorLayout coordinatorLayout;
    String selected_regno;
    Double vd_lati,vd_longi;
    /**
     * action_event is 0 on timer ticks 1 and 2 and is 1 from tick 3 on; the extra bounds fit in
     * getVehicles' "ALL" branch runs only while it is 0. load_cnt holds the current vehicle's
     * parsed load count, or 0 when that count is missing or not numeric.
     */
    int action_event=0, load_cnt;

    static boolean isActive=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        actionBar=getSupportActionBar();
        actionBar.setTitle("Map View");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Reads the saved login values, each defaulting to an empty string; intent extras may
        // replace them below.
        sharedprefs=getSharedPreferences("login_user_pass",MODE_PRIVATE);
        editor=sharedprefs.edit();
        disttid=sharedprefs.getString("s_distt","");
        uusername=sharedprefs.getString("s_uuser","");
        domain=sharedprefs.getString("domain", "");
        version=sharedprefs.getString("version", "");
        client=sharedprefs.getString("client", "");

        coordinatorLayout=findViewById(R.id.coordinate_lay);
        mapView=findViewById(R.id.map_view);
        tool_panel_layout=findViewById(R.id.tooltip_panel);
        tool_panel_layout2=findViewById(R.id.tooltip_panel2);
        chk=new CheckConnection(this);

        Log.i("****map dist n usrn***",disttid+" "+uusername+" "+uusername);

        t_last_update=findViewById(R.id.txtlastupdate);
        t_speed=findViewById(R.id.txtSpeed);
        t_idle_time=findViewById(R.id.txtidealtime);
        t_location=findViewById(R.id.txtLocation);
        driver=findViewById(R.id.ttDriver);
        share=findViewById(R.id.ttShare);
        direction=findViewById(R.id.ttdirec);
        maptype=findViewById(R.id.maptype);
        normal=findViewById(R.id.normal);
        hybrid=findViewById(R.id.hybrid);
        satellite=findViewById(R.id.satellite);

        // The dialog is not cancellable and stays up until a response or failure dismisses it, or
        // until the offline branch below does.
        try {
            progressDialog=new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The MapView needs onCreate forwarded. The map itself arrives later in onMapReady, and
        // onResume is forwarded here so the view starts drawing.
        mapView.onCreate(savedInstanceState);
        mapView.getExtendedMapAsync(this);
        mapView.onResume();

        // A tag of "1" makes the intent's extras replace the stored values, and client falls back
        // to "R" if the extras lookup throws. A missing tag makes equalsIgnoreCase throw; that
        // exception is caught and the stored values are kept.
        try {
            if(getIntent().getStringExtra("tag").equalsIgnoreCase("1")){
                disttid=getIntent().getStringExtra("distt");
                uusername=getIntent().getStringExtra("user");
                domain=getIntent().getStringExtra("domain");
                version=getIntent().getStringExtra("version");
                try {
                    client=getIntent().getExtras().getString("client_type", "R");
                } catch (Exception e) {
                    client="R";
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            status=getIntent().getStringExtra("status");
            // fails when no status extra was passed, falling back to "0"
            status.equals("alert");
        }catch(NullPointerException e){
            status="0";
        }

        polyOption = new PolylineOptions();
        MapsInitializer.initialize(this);
        tool_panel_layout.setVisibility(View.GONE);
        tool_panel_layout2.setVisibility(View.GONE);

        // When offline, no timer starts, so nothing refreshes until onRestart starts one.
        if (chk.isConnected()) {
            startTimer();
        }
        else {
            progressDialog.dismiss();
            chk.showConnectionErrorDialog();
        }

        driver.setOnClickListener(this);
        share.setOnClickListener(this);
        direction.setOnClickListener(this);
        maptype.setOnClickListener(this);
        normal.setOnClickListener(this);
        hybrid.setOnClickListener(this);
        satellite.setOnClickListener(this);
    }

    /**
     * Keeps the map for all drawing code and sends marker taps to onMarkerClick. Until this runs,
     * google_map is null, and the map-type buttons and clear calls depend on it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        google_map = googleMap;
        google_map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        google_map.getUiSettings().setMyLocationButtonEnabled(false);
        google_map.setOnMarkerClickListener(this);
    }

    /**
     * When the marker carries no data, the text updates below run against a fresh VehicleDetail,
     * and any failures are caught.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        VehicleDetail vehicle_detail= new VehicleDetail();
        try {
            marker.hideInfoWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // This log call runs before the null check, so a marker without data throws here and
            // jumps straight to the catch.
            Log.i("***",marker.getData().toString());
            if (marker.getData() != null) {
                Log.i("***",marker.getData().toString());
                vehicle_detail=(VehicleDetail)marker.getData();
                selected_regno=vehicle_detail.getRegNo();
                setActionBarTitle(selected_regno);
                // Finds the tapped vehicle's index in list_vehicledetail. showMap then adds a
                // marker at its position and fills the panel with its data.
                int j=getIndex(selected_regno);
                tool_panel_layout2.setVisibility(View.VISIBLE);
                tool_panel_layout.setVisibility(View.VISIBLE);
                showMap(j,true);
                moveCameraToMarkerPosition(marker.getPosition());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String add;
        try {
            // When K.getAddress returns "No", the location text from the server is shown instead.
            add= K.getAddress(this,Double.parseDouble(vehicle_detail.getLatitu()),Double.parseDouble(vehicle_detail.getLongi()));
            if(add.equals("No")) {
                t_location.setText(vehicle_detail.getLocatn());
            } else {
                t_location.setText(add);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            try {
                t_speed.setText(vehicle_detail.getSpeed()+" km/hr");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                t_last_update.setText(vehicle_detail.getLast_update());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (vehicle_detail.getIdle_time().equals(null) || vehicle_detail.getIdle_time().equals("")) {
                    t_idle_time.setText("");
                } else {
                    t_idle_time.setText(vehicle_detail.getIdle_time());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e("***markerclick", e.toString());
        }
        // Returning false lets the map run its default marker-click handling as well.
        return false;
    }

    /**
     * In "ALL" mode the camera frames every included position with 100 px of padding. For a chosen
     * vehicle it centres on the tapped position at zoom 13.6.
     */
    private void moveCameraToMarkerPosition(LatLng position) {
        if(selected_id==0) {
            google_map.animateCamera(CameraUpdateFactory.newLatLngBounds(build.build(), 100));
        }
        else
        {
            google_map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 13.6f));
        }
    }

    /**
     * Fetches all vehicles for the current user and district and rebuilds the map from the
     * response. A dialog value of 1 shows the progress dialog first, which the list dialog's
     * cancel uses; timer refreshes pass 0. On Android, Retrofit's enqueue runs the request off the
     * main thread and delivers both callbacks on it.
     */
    void getVehicles(int dialog){
        if(dialog==1) {
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A fresh client is built from domain and version on every call, and K.urlkey is sent with
        // the user and district.
        ApiHolder get_list= ServiceConnection.getClient(domain, version).create(ApiHolder.class);
        Call<AllApiResoponse> call = get_list.vehicle_info(uusername, disttid,K.urlkey);
        call.enqueue(new retrofit2.Callback<AllApiResoponse>() {
            @Override
            public void onResponse(Call<AllApiResoponse> call, Response<AllApiResoponse> response) {
                try {
                    // A null body throws here and reaches the outer catch, which shows "No data".
                    // A null list instead fails at the size checks inside the inner try and is
                    // caught there without a toast.
                    list_vehicledetail=response.body().getVehicleDetails_list();
                    try {
                        try {
                            arr_reg_no.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Every refresh starts from an empty map: old markers and polylines are
                        // removed, and the bounds builder restarts so that "ALL" frames only the
                        // current positions.
                        try {
                            google_map.clear();
                            markr.clear();
                            build = new LatLngBounds.Builder();
                        } catch (Exception e) {
                        }

                        // With exactly one vehicle, the first menu item is hidden, selected_id is
                        // forced to 0, the panel is shown, and the position is added to
                        // polyOption. Earlier points are kept, so the drawn line gains one point
                        // per 30-second tick.
                        if (list_vehicledetail.size() == 1) {
                            menu.getItem(0).setVisible(false);
                            showMap(0, true);
                            selected_id = 0;
                            setActionBarTitle(list_vehicledetail.get(0).getRegNo());
                            tool_panel_layout2.setVisibility(View.VISIBLE);
                            tool_panel_layout.setVisibility(View.VISIBLE);
                            LatLng markerlatlong = new LatLng(Double.parseDouble(list_vehicledetail.get(0).getLatitu()), Double.parseDouble(list_vehicledetail.get(0).getLongi()));
                            polyOption.add(markerlatlong);
                            polyOption.color(Color.parseColor("#3b50ce"));
                            polyOption.width(8);
                            google_map.addPolyline(polyOption);
                            // Only zoom_count values 1 and 2 animate to level 17 over 300 ms. For
                            // example, the first refresh raises the count 1→2, the second raises
                            // it 2→3, and later refreshes skip this zoom.
                            if (zoom_count <= 2) {
                                zoom_count++;
                                google_map.animateCamera(CameraUpdateFactory.newLatLngZoom(markerlatlong, 17), 300, null);
                            }
                        }
                        else if (list_vehicledetail.size() > 1) {
                            // After a list choice, point_count is 0, so the refreshes at counts 0
                            // and 1 each reset the trail. From the third refresh on, points
                            // accumulate, starting from the position drawn by the second.
                            if(point_count<=1 && selected_id!=0)
                            {
                                try {
                                    polyOption = new PolylineOptions();
                                    google_map.getPolylines().clear();
                                    google_map.clear();
                                    markr.clear();
                                } catch (Exception e) {
                                }
                            }
                            point_count++;
                            menu.getItem(0).setVisible(true);
                            // In "ALL" mode every vehicle gets a marker and the bounds grow with
                            // each one. The panel is hidden because it describes a single vehicle.
                            if (selected_id == 0) {
                                for (int i = 0; i < list_vehicledetail.size(); i++) {
                                    showMap(i, false);
                                }
                                setActionBarTitle("ALL");
                                tool_panel_layout2.setVisibility(View.GONE);
                                tool_panel_layout.setVisibility(View.GONE);
                                if(action_event==0) {
                                    google_map.animateCamera(CameraUpdateFactory.newLatLngBounds(build.build(), 100));
                                }
                            }
                            else if (selected_id >= 1)
                            {
                                // selected_id counts from 1 because the dialog's first row is
                                // "ALL", so the list index is selected_id - 1.
                                showMap((selected_id - 1), true);
                                setActionBarTitle(list_vehicledetail.get(selected_id-1).getRegNo());
                                tool_panel_layout2.setVisibility(View.VISIBLE);
                                tool_panel_layout.setVisibility(View.VISIBLE);
                                Log.i("**selected f", " == " + selected_id);
                                LatLng markerlatlong = new LatLng(Double.parseDouble(list_vehicledetail.get(selected_id - 1).getLatitu()), Double.parseDouble(list_vehicledetail.get(selected_id - 1).getLongi()));
                                polyOption.add(markerlatlong);
                                polyOption.color(Color.parseColor("#3b50ce"));
                                polyOption.width(8);
                                polylineFinal = google_map.addPolyline(polyOption);
                                if (zoom_count <= 2) {
                                    zoom_count++;
                                    google_map.animateCamera(CameraUpdateFactory.newLatLngZoom(markerlatlong, 17), 300, null);
                                }
                            }
                        }
                        else if(list_vehicledetail.size()==0){
                            showDialog("No vehicle is Assigned for Tracking.",0,"No Vehicle!");
                            try {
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
                    Toast.makeText(MainMapActivity.this,"No data",Toast.LENGTH_LONG).show();
                }
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Network errors and timeouts land here, and a red top snackbar asks the user to
            // retry. The timer is not cancelled, so polling continues.
            @Override
            public void onFailure(Call<AllApiResoponse> call, Throwable t) {
                t.printStackTrace();
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    TSnackbar snackbar = TSnackbar
                            .make(coordinatorLayout, "Server Response Timeout, Try Again!", TSnackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(Color.RED);
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                } catch (Exception e) { }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        }
    }
    /**
     * The menu is kept so that getVehicles can hide or show its first item. Before the menu
     * exists, menu.getItem throws NullPointerException, and the inner catch skips drawing for that
     * response.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_action_logout, menu);
        this.menu=menu;
        return true;
    }
    /**
     * The checks are separate ifs, each id matching at most one of them, and every item also goes
     * on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            showDialog("Do you want close app?",5, "Close");
        }
        if (id == R.id.action_logout) {
            showDialog("Do you want to Logout?",2,"Logout");
        }
        if (id == R.id.action_list) {
            listDialog(list_vehicledetail);
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * labl selects the buttons. A value of 5 asks to close and finishes on YES; 2 offers CANCEL
     * and LOGOUT; 0 offers a single OK that leads to login. Any other value shows the message with
     * no buttons.
     */
    void showDialog(String msg, int labl, String title){
        final AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_warning_black_24dp);
        builder.setTitle(title);
        builder.setMessage(msg);
        if(labl==5) {
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    finish();
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
        }else if(labl==2){
            builder.setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
            // Logout blanks only the saved password and leaves the other stored values in place.
            // It opens LoginActivity with "logout" as the username extra.
            builder.setNegativeButton("LOGOUT", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    Intent intent=new Intent(MainMapActivity.this,LoginActivity.class);
                    intent.putExtra("username","logout");
                    editor.putString("pass","");
                    editor.commit();
                    startActivity(intent);
                    finish();
                }
            });
        }
        else if(labl==0) {
            // This works like logout but passes "OK" as the extra; it is reached when no vehicle
            // is assigned.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    Intent intent = new Intent(MainMapActivity.this, LoginActivity.class);
                    intent.putExtra("username", "OK");
                    editor.putString("pass", "");
                    editor.commit();
                    startActivity(intent);
                    finish();
                }
            });
        }
        AlertDialog dialog=builder.create();
        dialog.show();
    }

    /**
     * Back never leaves the screen directly: it opens the close dialog, and the activity finishes
     * only on YES.
     */
    @Override
    public void onBackPressed() {
        showDialog("Do you want close app?",5,"Close");
    }

    /**
     * Each call creates a new Timer and TimerTask. onRestart calls this after onStop has cancelled
     * the previous timer.
     */
    public void startTimer(){
        //set a new Timer
        timer = new Timer();
        //initialize the TimerTask's job
        initializeTimerTask();
        //schedule the timer, first run after 1000ms, then every 30000ms
        timer.schedule(timerTask, 1000, 30000);
    }

    /**
     * The View argument is unused. A cancelled Timer cannot be scheduled again, so it is nulled
     * and startTimer builds a new one; calling this when no timer exists does nothing.
     */
    public void stoptimertask(View v) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    //refreshes the vehicle list on the main thread each time the timer fires
    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // For example, ticks 1 and 2 leave action_event at 0, and tick 3 onward
                        // sets it to 1.
                        hit_counter++;
                        if(hit_counter>2) {
                            action_event=1;
                        }
                        else
                        {
                            action_event=0;
                        }
                        getVehicles(0);
                    }
                });
            }
        };
    }
    /**
     * The tooltip buttons act on the vehicle named in the action bar title. The map-type buttons
     * use google_map and so need onMapReady to have run.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ttDriver:
                try {
                    // The chosen vehicle, found by the action bar's title as Share and Directions do.
                    int j = getIndex(actionBar.getTitle().toString());
                    if(getTitle().equals("Map View")){
                    Toast.makeText(MainMapActivity.this,"First, Select Vehicle",Toast.LENGTH_SHORT).show();
                    }
                    else if(list_vehicledetail.get(j).getDriver_contact().trim().equalsIgnoreCase("0")){
                          Toast.makeText(this,getString(R.string.driver_number_not_available), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        LayoutInflater factory = LayoutInflater.from(this);
                        View dialogLayout = factory.inflate(R.layout.lay_driver, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainMapActivity.this);
                        builder.setView(dialogLayout);
                        TextView name_d = dialogLayout.findViewById(R.id.txtDriverName);
                        number_d = dialogLayout.findViewById(R.id.tvDriverNo);
                        name_d.setText(list_vehicledetail.get(j).getDriver_name());
                        number_d.setText(list_vehicledetail.get(j).getDriver_contact());
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("Call", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The permission request is asynchronous, so a first tap without
                                // permission places no call. A later tap places it once permission
                                // is granted, dialling "+91" followed by the trimmed number.
                                checkCallingpermission();
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:+91" + number_d.getText().toString().trim()));
                                if (ActivityCompat.checkSelfPermission(MainMapActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                    startActivity(callIntent);
                                }
                            }
                        });
                        AlertDialog customAlertDialog = builder.create();
                        customAlertDialog.show();
                    }
                    } catch (Exception e) {
                    e.printStackTrace();
                          Toast.makeText(this,getString(R.string.driver_number_not_available), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ttShare:
                if(getTitle().equals("Map View")){
                   Toast.makeText(MainMapActivity.this,"First, Select Vehicle",Toast.LENGTH_SHORT).show();
                }
                else {
                    int j=getIndex(actionBar.getTitle().toString());
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // The shared text is a maps link at zoom 15. For example, coordinates 12.5 and
                    // 77.1 give q=12.5,77.1, followed by the vehicle number on a new line.
                    String geoUri="http://maps.google.com/maps?z=15&q="+list_vehicledetail.get(j).getLatitu()+","+ list_vehicledetail.get(j).getLongi()+"  \n(Vehicle number - "+list_vehicledetail.get(j).getRegNo()+")";
                    sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, geoUri);
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, "Share"));
                }
                break;
            case R.id.ttdirec:
                if(getTitle().equals("Map View")){
                   Toast.makeText(MainMapActivity.this,"First, Select Vehicle",Toast.LENGTH_SHORT).show();
                }
                else {
                    int j=getIndex(actionBar.getTitle().toString());
                    // This opens a maps directions URL with the vehicle as the destination, and
                    // the system chooses the app that handles it.
                    String destination="http://maps.google.com/maps?daddr="+list_vehicledetail.get(j).getLatitu()+","+ list_vehicledetail.get(j).getLongi();
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(destination));
                    startActivity(intent);
                }
                break;

            case R.id.maptype:
                // The three map-type choices are shown or hidden together, with normal's
                // visibility serving as the toggle state.
                if(normal.getVisibility()==View.VISIBLE) {
                    normal.setVisibility(View.GONE);
                    hybrid.setVisibility(View.GONE);
                    satellite.setVisibility(View.GONE);
                }
                else{
                    normal.setVisibility(View.VISIBLE);
                    hybrid.setVisibility(View.VISIBLE);
                    satellite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.normal:
                google_map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case R.id.satellite:
                google_map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
            case R.id.hybrid:
                google_map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
            default:
                break;
        }
    }

    /**
     * Clears the drawn state and stops polling while the screen is hidden; the catch covers a map
     * that never became ready. polyOption is replaced, so the trail starts over after returning.
     */
    @Override
    protected void onStop() {
        try {
            polyOption = new PolylineOptions();
            google_map.getPolylines().clear();
            google_map.clear();
            markr.clear();
        } catch (Exception e) { }
        try {
            stoptimertask(this.getCurrentFocus());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }
    /**
     * Polling resumes with a new timer whose first tick comes after 1 s. hit_counter keeps its old
     * value, so action_event stays 1 after a restart that follows three or more ticks.
     */
    @Override
    protected void onRestart() {
        try {
            startTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onRestart();
    }
    @Override
    protected void onDestroy() {
        // The MapView needs onDestroy forwarded so it can release its resources.
        mapView.onDestroy();
        super.onDestroy();
    }
    /**
     * Below Android M, CALL_PHONE is granted at install, so no runtime request is made.
     */
    void checkCallingpermission(){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.i("*******","check build permission");
                if (getApplicationContext().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_PERMISSION);
                }
            }
        } catch (Exception ae) {
            ae.printStackTrace();
        }
    }
    /**
     * The whole title is coloured white. The tooltip buttons look up their vehicle by this title
     * through getIndex.
     */
    void setActionBarTitle(String str){
        Spannable text = new SpannableString(str);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        actionBar.setTitle(text);
    }
    /**
     * Adds a marker for vehicle i and fills the info panel with its data; single selects a
     * looked-up address over the server's location text. Latitude, longitude and angle must parse
     * as numbers; otherwise the exception goes to the caller, and in getVehicles' loop later
     * vehicles are not drawn.
     */
    void showMap(int i, boolean single){
        arr_reg_no.add(list_vehicledetail.get(i).getRegNo());
        vd_lati=Double.parseDouble(list_vehicledetail.get(i).getLatitu());
        vd_longi=Double.parseDouble(list_vehicledetail.get(i).getLongi());
        Float vd_angle=Float.parseFloat(list_vehicledetail.get(i).getAngle());
        LatLng markerlatlong = new LatLng(vd_lati, vd_longi);
        Log.i("***internal***",markerlatlong.toString());
				try {
					// A missing or non-numeric load count becomes 0 before it reaches the icon
					// helpers.
					load_cnt=Integer.parseInt(list_vehicledetail.get(i).getLoad_cnt());
				} catch (NumberFormatException e) {
					e.printStackTrace();
					load_cnt=0;
				} 
				catch (NullPointerException npe) {
					npe.printStackTrace();
					load_cnt=0;
				}
        // For client "C", VehicleTypeHelper builds a labelled bitmap and the marker is never
        // rotated. Other clients get a drawable resource id instead.
        if(client.equalsIgnoreCase("C")) {
                Bitmap vehicle_icon = VehicleTypeHelper.getMarkerIconWithLabel(MainMapActivity.this, list_vehicledetail.get(i).getVehicle_type(), list_vehicledetail.get(i).getSpeed(), 0, client, load_cnt);
                Marker m = google_map.addMarker(new MarkerOptions().position(markerlatlong).flat(true).data(list_vehicledetail.get(i)).icon(BitmapDescriptorFactory.fromBitmap(vehicle_icon)).title(list_vehicledetail.get(i).getRegNo()));
                markr.add(m);
        }
        else {
            vehicle_icon = VehicleTypeHelper.getMapVehicleImage(list_vehicledetail.get(i).getVehicle_type(), list_vehicledetail.get(i).getSpeed(), Integer.parseInt(list_vehicledetail.get(i).getAngle()), client, load_cnt);
            // Moving vehicles, meaning speed above 0, are rotated to their angle unless their type
            // is "21"; stopped vehicles keep the unrotated icon. Each marker carries its
            // VehicleDetail as data so that onMarkerClick can read it back.
            if ((!list_vehicledetail.get(i).getVehicle_type().equalsIgnoreCase("21")) && Integer.parseInt(list_vehicledetail.get(i).getSpeed()) > 0) {
                    Marker m = google_map.addMarker(new MarkerOptions().position(markerlatlong).flat(true).data(list_vehicledetail.get(i)).icon(BitmapDescriptorFactory.fromResource(vehicle_icon)).rotation(vd_angle).title(list_vehicledetail.get(i).getRegNo()));
                    markr.add(m);
            } 
            else {
                    Marker m = google_map.addMarker(new MarkerOptions().position(markerlatlong).flat(true).data(list_vehicledetail.get(i)).icon(BitmapDescriptorFactory.fromResource(vehicle_icon)).title(list_vehicledetail.get(i).getRegNo()));
                    markr.add(m);
            }
        }  
        // Centres on this vehicle at zoom 16, north up and flat. In "ALL" mode the bounds
        // animation below follows at once and, being a newer animateCamera call, interrupts this
        // one.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(markerlatlong).zoom(16).bearing(0).tilt(0).build();
        google_map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        // Only single-vehicle views look up an address. Drawing all vehicles uses the server's
        // location text, so a refresh makes no lookup per vehicle.
        if(single){
            try {
                String add=K.getAddress(this,Double.parseDouble(list_vehicledetail.get(i).getLatitu()),Double.parseDouble(list_vehicledetail.get(i).getLongi()));
                if(add.equals("No")){
                    t_location.setText(list_vehicledetail.get(i).getLocatn());
                }
                else {
                    t_location.setText(add);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            try {
                t_location.setText(list_vehicledetail.get(i).getLocatn());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            t_speed.setText(list_vehicledetail.get(i).getSpeed()+" km/hr");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            t_last_update.setText(list_vehicledetail.get(i).getLast_update());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (list_vehicledetail.get(i).getIdle_time().equals(null) || list_vehicledetail.get(i).getIdle_time().equals("")) {
                t_idle_time.setText("");
            }
            else {
                t_idle_time.setText(list_vehicledetail.get(i).getIdle_time());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // In "ALL" mode the bounds grow by this vehicle and the camera refits each time. With
        // three vehicles it refits three times, and the last fit frames all three with 100 px of
        // padding.
        if(selected_id==0) {
            LatLng mPosition = new LatLng(Double.parseDouble(list_vehicledetail.get(i).getLatitu()), Double.parseDouble(list_vehicledetail.get(i).getLongi()));
            build.include(mPosition);
            google_map.animateCamera(CameraUpdateFactory.newLatLngBounds(build.build(), 100));
        }
        else {
            if (zoom_count <= 2) {
                zoom_count++;
                google_map.animateCamera(CameraUpdateFactory.newLatLngZoom(markerlatlong, 17), 300, null);
            }
        }
    }

    /**
     * Matches registration numbers without regard to case, and the last match wins. When nothing
     * matches it returns 0, the same result as a match on the first vehicle.
     */
    private int getIndex(String myString){
        int index = 0;
        for(int i=0;i<list_vehicledetail.size();i++) {
            if(list_vehicledetail.get(i).getRegNo().equalsIgnoreCase(myString)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Wipes the map first, so whichever button is pressed rebuilds the drawing. The parameter
     * shadows the field and is the list that was current when the dialog opened.
     */
    void listDialog(ArrayList<VehicleDetail> list_vehicledetail){
        try {
            polyOption = new PolylineOptions();
            google_map.getPolylines().clear();
            google_map.clear();
            markr.clear();
        } catch (Exception e1) { }
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle("Vehicle List");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<> (this, android.R.layout.select_dialog_item);
        // Row 0 is "ALL" and row p is the vehicle at list index p-1, which is why selected_id is
        // stored as the row position.
        arrayAdapter.add("ALL");
        for(int i=0; i<list_vehicledetail.size(); i++){
                arrayAdapter.add(list_vehicledetail.get(i).getRegNo());
        }
        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel restores the earlier view: for "ALL" it refetches with the progress
                // dialog, and for a chosen vehicle it redraws that vehicle from the held list.
                if (selected_id == 0) {
                    getVehicles(1);
                }
                else if(selected_id>=1){
                    showMap((selected_id - 1), true);
                        Toast.makeText(MainMapActivity.this,"Loading, please wait!",Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(MainMapActivity.this,"Loading, please wait!",Toast.LENGTH_SHORT).show();
                selected_id=which;
                if (selected_id == 0) {
                        for (int i = 0; i < list_vehicledetail.size(); i++) {
                                showMap(i, false);
                        }
                        // build.build() throws when no position has been included, so the fit is
                        // skipped for an empty list.
                        if (!list_vehicledetail.isEmpty()) {
                            google_map.animateCamera(CameraUpdateFactory.newLatLngBounds(build.build(), 100));
                        }
                        tool_panel_layout2.setVisibility(View.GONE);
                        tool_panel_layout.setVisibility(View.GONE);
                }
                else if (selected_id >= 1){
                        Log.i("**select on click", " == " + selected_id);
                        showMap((selected_id - 1), true);
                        tool_panel_layout2.setVisibility(View.VISIBLE);
                        tool_panel_layout.setVisibility(View.VISIBLE);
                }
                String strName = arrayAdapter.getItem(which);
                setActionBarTitle(strName);
                // Resetting point_count makes the next two refreshes restart the trail for the new
                // choice.
                point_count=0;
                Log.i("**select", " == " + selected_id);
            }
        });
        builderSingle.show();
    }
}
