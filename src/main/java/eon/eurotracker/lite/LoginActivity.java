/*
 * Runs the sign-in screen in two network stages that share the fields domain, p_usr, p_pass,
 * username and pDialog, plus one preferences editor. onCreate fills the fields from stored
 * credentials and jumps straight to MainMapActivity when a non-empty "pass" is stored. Otherwise
 * the login button checks the input and connectivity, then calls getDomain. getDomain asks a
 * lookup server which domain serves the user and stores the answer. It then calls validateUser,
 * which logs in against that domain, saves the user's details and either offers an update through
 * compareVersionCode and showDialogg or calls logMeIn. Both stages retry once against
 * "backup-server.example" before giving up.
 */
package eon.eurotracker.lite;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidadvance.topsnackbar.TSnackbar;

import eon.eurotracker.lite.webconnection.AllApiResoponse;
import eon.eurotracker.lite.webconnection.ApiHolder;
import eon.eurotracker.lite.webconnection.CheckConnection;
import eon.eurotracker.lite.webconnection.K;
import eon.eurotracker.lite.webconnection.LoginData;
import eon.eurotracker.lite.webconnection.ServiceConnection;

import java.security.MessageDigest;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity  {
    private static final String TAG = "LoginActivity";
    private static final int REQUEST_SIGNUP = 0;
    /**
     * domain starts at the main server and is the base URL validateUser logs in against.
     * getDomain's reply or the backup fallback replaces it, and both stages compare it with
     * "backup-server.example" to decide whether their one retry has already been used.
     */
    String domain="main-server.example",username,disttid,alert,dis_username,playappversion,
    client,c_name;
    EditText _emailText;
    Button _loginButton;
    TextView email,   phn;
    EditText _passwordText;
  
    /**
     * All persisted state lives in the private "login_user_pass" file. The keys usname and pass
     * drive remember-me and the skip in onCreate. domain, client, c_name, s_uuser, s_distt,
     * version, alert and dis_user are written after a successful lookup or login.
     */
    SharedPreferences sharedprefs;
    SharedPreferences.Editor editor;
    ProgressDialog pDialog;
    TextView vrsn;
    CheckBox rembrme;
    String pp_usrname="";
    String pp_passwrd="";
    /**
     * p_usr and p_pass hold the trimmed input from the last login tap; the retries in both stages
     * read these fields rather than their own parameters.
     */
    String p_usr,p_pass;
    /**
     * REQUEST_CODE_PERMISSION (1001) tags the storage request from checkWritingPermission and is
     * the only code onRequestPermissionsResult checks; PERMISSION_ALL (1) tags the request for the
     * PERMISSIONS array.
     */
    int REQUEST_CODE_PERMISSION = 1001;
    ArrayList<LoginData> lr=new ArrayList<>();
    int PERMISSION_ALL = 1;
    /**
     * Built at field initialisation with this activity as context; it is only used in the login
     * click to test connectivity before any network call.
     */
    CheckConnection chk=new CheckConnection(this);
    String versname;
    ImageView img_view_pwd;
    String intent_str;
    /**
     * These are requested together at start and again on tapping the phone number; hasPermissions
     * reports false as soon as any one of them is not granted.
     */
    String[] PERMISSIONS = {
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.CALL_PHONE
            
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 21 and 22 get their own layout; both layouts must define every id looked up below,
        // or the listener setup that follows dereferences a null view.
        if (android.os.Build.VERSION.SDK_INT ==Build.VERSION_CODES.LOLLIPOP_MR1||android.os.Build.VERSION.SDK_INT ==Build.VERSION_CODES.LOLLIPOP) {
            setContentView(R.layout.login_activity_lollipop);
        } else {
            setContentView(R.layout.activity_login_);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        /////define

        phn= findViewById(R.id.phnnum);
        email= findViewById(R.id.emadd);
        _emailText = findViewById(R.id.input_email);
        _passwordText = findViewById(R.id.input_password);
        _loginButton = findViewById(R.id.btn_login);
        vrsn= findViewById(R.id.version);
        img_view_pwd= findViewById(R.id.pwd_visibility);
        sharedprefs=getSharedPreferences("login_user_pass",MODE_PRIVATE);
        editor=sharedprefs.edit();
        pp_usrname=sharedprefs.getString("usname","");
        pp_passwrd=sharedprefs.getString("pass","");
        rembrme= findViewById(R.id.check_rember);
        _emailText.setText(pp_usrname);
        _passwordText.setText(pp_passwrd);
        // The tag records the mask state: "gone" means masked. Each tap swaps the icon and the
        // transformation method, and requestFocus keeps the cursor in the password field.
        img_view_pwd.setTag("gone");
        img_view_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (img_view_pwd.getTag().equals("gone")) {
                    img_view_pwd.setTag("view");
                    img_view_pwd.setImageResource(R.drawable.ic_visibility_gray_light_24dp);
                    _passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    _passwordText.requestFocus();
                } else {
                    img_view_pwd.setTag("gone");
                    img_view_pwd.setImageResource(R.drawable.ic_visibility_off_gray_24dp);
                    _passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    _passwordText.requestFocus();
                }
            }
        });
        // Checking the box saves nothing by itself, because credentials are stored only after a
        // successful login in validateUser. Unchecking clears both keys at once, so the next start
        // shows this screen instead of skipping it.
        rembrme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(rembrme.isChecked()){

                }else{
                    editor.putString("usname","");
                    editor.putString("pass","");
                    editor.commit();
                }
            }
        });

        pDialog=new ProgressDialog(this);

        try {
            intent_str=getIntent().getStringExtra("username");

        }catch (Exception e){
            e.printStackTrace();
        }

/////////////check pemission
            try {
                // All PERMISSIONS are requested if any is missing; the answer arrives
                // asynchronously and startup does not wait for it.
                if (!hasPermissions(this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        try{
        // Any non-empty stored pass counts as a remembered session; after a remembered login that
        // value is the Base64 SHA-256 digest. The map screen then opens with extra "tag" = "0" and
        // this activity finishes without contacting a server.
        if(!sharedprefs.getString("pass","").equals("")
                &&!sharedprefs.getString("pass","").equals(null)){
            Intent intent=new Intent(LoginActivity.this,MainMapActivity.class);
            intent.putExtra("tag","0");
            startActivity(intent);
            finish();
        }else{
            rembrme.setChecked(false);
        }
        }catch (Exception npe){
            npe.printStackTrace();
        }

        // versname is shown here, sent with every request and compared with the server's version
        // in validateUser.
        versname=getVersion();
        vrsn.setText("Version - "+versname);

        _loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Input is trimmed, so whitespace-only text counts as empty and gets the "fill
                // field" error. The username is checked first, so at most one error appears per
                // tap.
                p_usr= _emailText.getText().toString().trim();
                p_pass= _passwordText.getText().toString().trim();
                if(p_usr.equals("")){
                    _emailText.setError("fill field");
                }else if(p_pass.equals("")){
                    _passwordText.setError("fill field");
                }else{

                    if(chk.isConnected()){
                        // The lookup always starts at the main server, whatever domain holds from
                        // an earlier attempt.
                        getDomain(p_usr,p_pass,"main-server.example");
                    }else{
                        chk.showConnectionErrorDialog();
                    }

                }
            }
        });





        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent is addressed to the support recipient, restricted to the Gmail
                // package and wrapped in a chooser.
                Intent intent = new Intent(Intent.ACTION_SEND);
                String[] recipients = { "support@vendor.example" };
                intent.putExtra(Intent.EXTRA_EMAIL, recipients);
                intent.setType("text/html");
                intent.setPackage("com.google.android.gm");
                startActivity(Intent.createChooser(intent, "Send mail"));
            }
        });


        phn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // The permission request is asynchronous, so the call below starts only if
                    // CALL_PHONE was already granted at this tap. Otherwise the tap places no call
                    // until the user taps again after granting.
                    if (!hasPermissions(LoginActivity.this, PERMISSIONS)) {
                        ActivityCompat.requestPermissions(LoginActivity.this, PERMISSIONS, PERMISSION_ALL);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:01234567890"));
                try {

                    if (ActivityCompat.checkSelfPermission(LoginActivity.this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(callIntent);
                    }

                }catch (Exception e){
                    Toast.makeText(getApplicationContext(),"enable calling permissions",Toast.LENGTH_SHORT).show();

                }
            }
        });



    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK for REQUEST_SIGNUP (0) closes this screen; every other result is
        // ignored.
        if (requestCode == REQUEST_SIGNUP) {
            if (resultCode == RESULT_OK) {
                this.finish();
            }
        }
    }
    @Override
    public void onBackPressed() {
        // keep the app in the background instead of closing the login screen
        moveTaskToBack(true);
    }
    /**
     * First stage: asks domain_url's server_chk which server handles this user. HTTP 200 with type
     * 1 stores domain, client and c_name, then continues into validateUser with the p_usr and
     * p_pass fields. Any other type shows the incorrect-credentials toast. A non-200 code retries
     * once against the backup server.
     */
    public void getDomain(String user, String pass, final String domain_url) {
        try {
            pDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
        // The client is built per call from the given base URL and the app version name.
        ApiHolder get_list = ServiceConnection.getClient(domain_url,versname).create(ApiHolder.class);
        Call<AllApiResoponse> call = get_list.server_chk(user);
        call.enqueue(new Callback<AllApiResoponse>() {
            @Override
            public void onResponse(Call<AllApiResoponse> call, Response<AllApiResoponse> response) {
                try {
                    if (response.code()==200) {
                        Log.i("http status", String.valueOf(response.code()));
                        if (response.body() != null) {
                            if(response.body().getType()==1){
                                try {
                                    domain=response.body().getDomain();
                                    client=response.body().getClient_type();
                                    try{
                                        // If reading c_name throws, "0" is stored instead, so the
                                        // c_name key is always written alongside domain and
                                        // client.
                                        c_name=response.body().getC_name();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        c_name="0";
                                    }
                                    Log.i("***domain ",domain);
                                    editor.putString("domain", domain);
                                    editor.putString("client", client);
                                    editor.putString("c_name", c_name);
                                    editor.commit();
                                    try {
                                        pDialog.dismiss();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    // The dialog is dismissed first because validateUser shows it
                                    // again with the "Logging in..." message.
                                    validateUser(p_usr,p_pass);
                                }catch (NullPointerException e){
                                    pDialog.dismiss();
                                    Toast.makeText(LoginActivity.this,"Server Response Timeout, Try Again!",Toast.LENGTH_LONG).show();
                                }

                            }else{
                                pDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Username/Password Incorrect", Toast.LENGTH_LONG).show();
                            }
                            switch (response.body().getType()) {
                                case 0:


                                    break;
                                case 1:

                                    break;


                            }
                        }
                    } else {
                        Log.i("case 404", String.valueOf(response.code()));
                        // retry the lookup once against the fallback server
                        if(!domain.equalsIgnoreCase("backup-server.example")){
                            // The retry is enqueued before domain is changed. This works because
                            // enqueue returns at once, so domain already reads the backup host
                            // when the reply arrives. Example: main returns 404, so the request
                            // goes to the backup; the backup returns 500, the else branch runs and
                            // shows the timeout toast. If an earlier validateUser fallback already
                            // set domain to the backup, no retry happens.
                            getDomain(p_usr,p_pass,"backup-server.example");
                            domain="backup-server.example";
                        }else{
                            pDialog.dismiss();
                            Toast.makeText(LoginActivity.this,"Server Response Timeout, Try Again!",Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this,"Server Response Timeout, Try Again!",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<AllApiResoponse> call, Throwable t) {
                t.printStackTrace();

                try {
                    // A transport failure gets no retry. The top snackbar is anchored to the
                    // focused view, and if building it throws, a Toast is shown instead; the
                    // progress dialog is dismissed either way.
                    final TSnackbar snackbar = TSnackbar.make(LoginActivity.this.getCurrentFocus(), "Server Response Timeout, Try Again!", TSnackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(Color.BLACK);
                    TextView textView = snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                }catch (Exception e){
                    Toast.makeText(LoginActivity.this,"Server Response Timeout, Try Again!",Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

                pDialog.dismiss();

            }
        });


    }
    /**
     * Second stage: logs in against the current domain with user, pass, versname and K.urlkey. On
     * type 1 it reads the first LoginData entry, saves its fields and the remember-me data, then
     * shows the update prompt or calls logMeIn. A type other than 1, or a NullPointerException
     * while reading the entry, switches once to the backup server. A failure there clears pass and
     * reports wrong credentials.
     */
    public void validateUser(String user, String pass) {

        try {
            pDialog.setMessage("Logging in...");
            pDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }


        try{
        ApiHolder get_list = ServiceConnection.getClient(domain, versname).create(ApiHolder.class);
        Call<AllApiResoponse> call = get_list.loginuser(user,pass,versname,K.urlkey);

        call.enqueue(new Callback<AllApiResoponse>() {
            @Override
            public void onResponse(Call<AllApiResoponse> call, Response<AllApiResoponse> response) {

                try {
                    // A null body throws a NullPointerException here, caught by the outer handler
                    // with "Something went wrong". An empty list makes lr.get(0) throw an
                    // IndexOutOfBoundsException, which the generic handler catches with the same
                    // toast.
                    lr = response.body().getLoginData();
                    if(response.body().getType()==1){
                        playappversion=lr.get(0).getVerno();
                        try {
                            username = lr.get(0).getUsrname();
                            disttid = lr.get(0).getDistid();

                            try{
                                // alert falls back to "no" when reading it throws a
                                // NullPointerException.
                                alert=lr.get(0).getAlert();
                            }catch (NullPointerException npe){
                                alert="no";
                            }
                            dis_username=lr.get(0).getDisplayname();
                            editor.putString("s_uuser",username);
                            editor.putString("s_distt",disttid);
                            editor.putString("version",versname);
                            editor.putString("alert",alert);
                            editor.putString("dis_user",dis_username);
                            // When the box is unchecked, neither usname nor pass is written by
                            // this login.
                            if(rembrme.isChecked()){
                                editor.putString("usname",p_usr);
                                // a digest marks the remembered sign-in; the password itself is not kept
                                editor.putString("pass",Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(p_pass.getBytes("UTF-8")),Base64.NO_WRAP));
                            }
                            editor.commit();
                            Log.i("****user****",username);
                            // The update prompt appears only when the server version parses
                            // higher. Example: versname "1.2" against server "1.5" gives a
                            // negative Float.compare, compareVersionCode returns 1 and the dialog
                            // opens. "1.5" against "1.5" returns 0 and logMeIn runs. A null server
                            // version skips the comparison.
                            if(playappversion!=null){

                               if( compareVersionCode(versname,playappversion)==1&&!playappversion.equalsIgnoreCase(null)){
                                   showDialogg("New Release.Please Update.",1);
                               }
                                else{
                                   logMeIn();
                               }

                            }else{
                                logMeIn();
                            }
                            try {
                                pDialog.dismiss();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } catch (NullPointerException npe) {
                            try {
                                pDialog.dismiss();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            npe.printStackTrace();
                            // incomplete login data: retry once against the fallback server
                            if(!domain.equalsIgnoreCase("backup-server.example")){
                                // domain is switched and saved before the recursive call, so the
                                // retry builds its client on the backup server. If that retry
                                // fails the same way, it takes the else branch, which clears pass
                                // so the next start does not skip the login screen.
                                domain="backup-server.example";
                                editor.putString("domain", "backup-server.example");
                                editor.commit();
                                validateUser(p_usr, p_pass);
                            }else{
                                editor.putString("pass","");
                                editor.commit();
                                try {
                                    pDialog.dismiss();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                Toast.makeText(getApplicationContext(), "Username/Password Incorrect", Toast.LENGTH_LONG).show();
                            }
                        }
                    }else{
                        // A non-1 type follows the same once-only rule: the first failure moves to
                        // the backup server and retries; a failure on the backup clears pass and
                        // shows the incorrect-credentials toast.
                        if(domain.equalsIgnoreCase("backup-server.example")){
                            editor.putString("pass","");
                            editor.commit();
                            try {
                                pDialog.dismiss();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            Toast.makeText(getApplicationContext(), "Username/Password Incorrect", Toast.LENGTH_LONG).show();
                        }else{
                            domain="backup-server.example";
                            editor.putString("domain", "backup-server.example");
                            editor.commit();
                            validateUser(p_usr, p_pass);
                        }
                    }
                    pDialog.dismiss();
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                    try {
                        pDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }catch (Exception ae){
                    try {
                        pDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<AllApiResoponse> call, Throwable t) {
                // A transport failure during login gets no retry and no message; only the progress
                // dialog is dismissed.
                t.printStackTrace();
                Log.e("***failure***", t.toString());
                pDialog.dismiss();
            }
        });
        }catch (Exception ae){ae.printStackTrace();}
    }

   /**
    * With labl 1 the dialog offers Update and Remind me later; with labl 0 it offers a plain OK.
    * It is not cancelable, so a button must be pressed. Update opens the store listing without
    * continuing the login, while Remind me later proceeds through logMeIn.
    */
   void showDialogg(String msg, final int labl){
       final AlertDialog.Builder builder = new AlertDialog.Builder(this);
       builder.setMessage(msg)
               .setCancelable(false);
       if(labl==1){
           builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, final int id) {
                   dialog.cancel();
                   //// update calling from play store
                   checkWritingPermission();
                   String appPackageName = getPackageName();
                   try {
                       // The market: URI is handled by the Play Store app; if no activity accepts
                       // it, ActivityNotFoundException falls back to the https store page.
                       startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                   } catch (ActivityNotFoundException anfe) {
                       startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                   }
                   //// end of update calling from play store
               }
           });
           builder.setNegativeButton("Remind me later", new DialogInterface.OnClickListener() {

               public void onClick(final DialogInterface dialog, int id) {
                   logMeIn();
               }
           });
       }
       if(labl==0){
           builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, final int id) {
                   dialog.cancel();
               }
           });
       }

       final AlertDialog alert = builder.create();
       alert.setTitle("Alert");
       alert.show();
  }

    /**
     * Opens the map only when the username returned by the server exactly equals the trimmed typed
     * name, so case matters. A mismatch does nothing, and a null username throws a
     * NullPointerException that shows the incorrect-credentials toast. Unlike the skip in
     * onCreate, this intent carries no "tag" extra.
     */
    void logMeIn(){
        Log.i("***LOGuser vs user***",username+" "+p_usr);
        try {
            if (username.equals(p_usr)) {
                Log.i("***user vs user***",username+" "+p_usr);
                Intent intent = new Intent(LoginActivity.this, MainMapActivity.class);
                startActivity(intent);
                finish();
            }

        }catch (NullPointerException e){
            Toast.makeText(getApplicationContext(), "Username/Password Incorrect", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true below API 23, when context or permissions is null, or for an empty array;
     * otherwise it returns false at the first permission not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only results tagged 1001 are examined, and a grant triggers nothing; results for
        // PERMISSION_ALL requests fall through unhandled.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        }
    }
    /**
     * On API 23+ this requests WRITE_EXTERNAL_STORAGE with code 1001 when it is not granted and
     * the system reports that no rationale is needed. When a rationale should be shown, no request
     * is made. Any exception is only logged.
     */
    void checkWritingPermission(){

        try {
            Log.i("*******","check build permission");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Marshmallow+
                if (getApplicationContext().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // ask permissions here using below code
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
                    }
                }
            }
        }catch (Exception ae){
            ae.printStackTrace();
        }
    }
    /**
     * Reads versionName from this package's info; if the package lookup fails, "0.0" is returned.
     */
    public String getVersion() {
        String v = "0.0";
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            v = pinfo.versionName;
            Log.d("***version name***", v);
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("***lol***", e.toString());
        }
        return v;
    }
    /**
     * Parses both strings as floats and returns 1 only when the app version is strictly lower.
     * Equal or higher gives 0. A string with two dots, such as "1.2.3", throws
     * NumberFormatException, which also yields 0, so no update prompt appears.
     */
    int compareVersionCode(String app_version, String api_version){
        int ret=0;
        try {
            float app=Float.parseFloat(app_version);
            float api=Float.parseFloat(api_version);
            int f=Float.compare(app,api);
            if(f<=0){
                if(f<0){
                    ret=1;
                }
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        return ret;
    }
}
