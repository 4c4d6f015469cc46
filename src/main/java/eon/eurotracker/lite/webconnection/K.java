/*
 * Shared static helpers that read an XML tag's text, build a transparent loading dialog and turn
 * coordinates into one address line; none of the methods keeps state between calls.
 */
package eon.eurotracker.lite.webconnection;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import eon.eurotracker.lite.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class K {
    public static String urlkey = "YOUR_API_KEY";
    /**
     * Returns the value of the first child node of the first sTag element under eElement. That
     * element must exist and have a child, or item(0) yields null and the next call throws.
     */
    public static String getNode(String sTag, Element eElement)
    {

        NodeList nlList= eElement.getElementsByTagName(sTag).item(0).getChildNodes();

        Node nValue = nlList.item(0);
        String val="";

        try {
            val = nValue.getNodeValue();
        } catch (DOMException e) {
            e.printStackTrace();
        }
        return  val;

    }

    public static final String TRY_AGAIN="Server Response Timeout, Try Again!";

    /**
     * The caller must still call show(). Cancelable lets a back press dismiss it, and the
     * transparent window background leaves only the simple_loader layout visible.
     */
    public static ProgressDialog createProgressDialog(Context mContext) {
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.simple_loader);

        return dialog;
    }

    /**
     * Returns the first address line of at most one Geocoder match, or "No" when the lookup throws
     * or finds nothing, since get(0) on an empty list throws and is caught.
     */
    public static String getAddress(Activity act, double lat, double lng) {
        List<Address> addresses = null;
        String add="No";

        Geocoder geocoder = new Geocoder(act, Locale.getDefault());
        try {
            addresses = geocoder.getFromLocation(lat, lng, 1);
            add = addresses.get(0).getAddressLine(0);
            Log.v("IGA**", "Address" + add);
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception ae){
            ae.printStackTrace();
        }

        // Guarded because addresses stays null when getFromLocation threw.
        try{
            addresses.clear();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return add;

    }



}
