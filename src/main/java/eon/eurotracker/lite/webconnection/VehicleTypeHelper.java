/*
 * Picks a map drawable for a vehicle and renders it into a labelled marker bitmap.
 * getMapVehicleImage first turns the server's vehicle code into an internal image group, then
 * chooses the drawable from that group, whether the speed is above zero, whether the client type
 * is "C", the load count and, for bikes, the heading. getMarkerIconWithLabel calls it, rotates the
 * image, adds a percent label and lets IconGenerator draw the view. The chosen id passes through
 * one static field shared by all calls.
 */
package eon.eurotracker.lite.webconnection;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.maps.android.ui.IconGenerator;

import eon.eurotracker.lite.R;

public class VehicleTypeHelper {

    /**
     * Keeps its value between calls and is not reset at the start, so a call that matches no
     * branch returns the previous call's id, or 0 before any call.
     */
    private static int imageId;

    /**
     * vehicleType must be non-null, since switching on a null String throws NullPointerException,
     * and currspeed must hold a whole number.
     */
    public static int getMapVehicleImage(String vehicleType, String currspeed, int angle, String client_type, float load_cnt) {
        int typeimage = 0;
        int intspeed = 0;
        // Parsed before any branch, so "12.5" or null throws NumberFormatException and no icon is
        // chosen; a speed of 0 or below counts as stopped in every group.
        intspeed = Integer.parseInt(currspeed);


        // Maps server codes to image groups. For example, "5" gives group 6, the pump for client
        // "C", and an unlisted code like "8" gives -1.
        switch (vehicleType) {
            case "1":
                typeimage = 4;
                break;
            case "2":
                typeimage = 9;
                break;
            case "3":
                typeimage = 2;
                break;
            case "4":
                typeimage = 3;
                break;
            case "7":
                typeimage = 5;
                break;
            case "6":
                typeimage = 8;
                break;
            case "5":
                typeimage = 6;
                break;
            case "70":
                typeimage = 7;
                break;
            case "10":
                typeimage = 0;
                break;
            case "11":
                typeimage = 10;
                break;
            case "21":
                typeimage = 1;
                break;
            default:
                typeimage = -1;
        }

        switch (typeimage) {
            case -1: // Concrete Mixer
                // Unlisted codes show a concrete mixer for client "C", blue when load_cnt is at
                // least 1.0 (0.5 gives the plain one), and bus icons for other clients.
                if (client_type.equalsIgnoreCase("C")) {
                    if (intspeed <= 0) {
                        if (load_cnt >= 1.0f) {
                            imageId = R.drawable.concretetruckfront_blue;
                        } else {
                            imageId = R.drawable.concretetruckfront;
                        }
                    } else {
                        if (load_cnt >= 1.0f) {
                            imageId = R.drawable.concretetrucktop_blue;
                        } else {
                            imageId = R.drawable.concretetrucktop;
                        }
                    }
                } else {
                    if (intspeed <= 0) {
                        imageId = R.drawable.schoolbusfront;
                    } else {
                        imageId = R.drawable.bus_b;
                    }
                }

                break;
            // Code "10": client "C" always gets the loader whatever the speed, while other clients
            // get the auto front or top icon.
            case 0:
                if (intspeed <= 0) {
                    if (client_type.equalsIgnoreCase("C")) {
                        imageId = R.drawable.loader;
                    } else {
                        imageId = R.drawable.autofront;
                    }

                } else {
                    if (client_type.equalsIgnoreCase("C")) {
                        imageId = R.drawable.loader;
                    } else {
                        imageId = R.drawable.autotop;
                    }
                }
                break;
            case 1:
                // Code "21" ends up here, and a stopped bike shows the static icon at any angle.
                if (intspeed <= 0) {
                    imageId = R.drawable.bike;
                } else {
                    if(intspeed >0) {
                        Log.i("***angle", " = " + angle);
                        // The eight ranges split 0 to 359 without overlap, so at most one
                        // assignment runs; for example, 200 matches only 190 to 259 and gives
                        // bike_six. An angle of 360 or below 0 matches none and leaves imageId
                        // from the previous call.
                        if ((angle >= 0 && angle <= 7) || (angle >= 346 && angle<360)) {
                            Log.i("***angle", " = " + angle + " one");
                            imageId = R.drawable.bike_one;
                        }
                        if (angle > 7 && angle < 84) {
                            Log.i("***angle", " = " + angle + " two");
                            imageId = R.drawable.bike_two;
                        }
                        if (angle >= 84 && angle <= 110) {
                            Log.i("***angle", " = " + angle + " three");
                            imageId = R.drawable.bike_three;
                        }
                        if (angle > 110 && angle < 163) {
                            Log.i("***angle", " = " + angle + " four");
                            imageId = R.drawable.bike_four;
                        }

                        if (angle >= 163 && angle < 190) {
                            Log.i("***angle", " = " + angle + " five");
                            imageId = R.drawable.bike_five;
                        }
                        if (angle >= 190 && angle < 260) {
                            Log.i("***angle", " = " + angle + " six");
                            imageId = R.drawable.bike_six;
                        }
                        if (angle >= 260 && angle < 280) {
                            Log.i("***angle", " = " + angle + " seven");
                            imageId = R.drawable.bike_seven;
                        }
                        if (angle >= 280 && angle < 346) {
                            Log.i("***angle", " = " + angle + " eight");
                            imageId = R.drawable.bike_eight;
                        }
                    }
                }
                break;
            // Codes "3" and "4" fall through to share the bus icons.
            case 2:

            case 3:

                if (intspeed <= 0) {
                    imageId = R.drawable.busfront;
                } else {
                    imageId = R.drawable.bustop;
                }
                break;
            // Code "1" uses the car icons.
            case 4:

                if (intspeed <= 0) {
                    imageId = R.drawable.carfront;
                } else {
                    imageId = R.drawable.cartop;
                }
                break;
            // Code "7" shows the concrete truck for every client, with no load-based blue variant.
            case 5:
                if (intspeed <= 0) {
                    imageId = R.drawable.concretetruckfront;
                } else {
                    imageId = R.drawable.concretetrucktop;
                }
                break;
            // Code "5": client "C" always gets the pump, while other clients get the truck icons.
            case 6://pump
                if (intspeed <= 0) {
                    if (client_type.equalsIgnoreCase("C")) {
                        imageId = R.drawable.pump;
                    } else {
                        imageId = R.drawable.truckfront;
                    }
                } else {
                    if (client_type.equalsIgnoreCase("C")) {
                        imageId = R.drawable.pump;
                    } else {
                        imageId = R.drawable.trucktop;
                    }
                }
                break;
            // Code "70" shows the school bus front when stopped and its side view when moving.
            case 7:
                if (intspeed <= 0) {
                    imageId = R.drawable.schoolbusfront;
                } else {
                    imageId = R.drawable.schoolbus_side;
                }
                break;

            // Codes "6", "2" and "11" fall through to one truck branch. Client "C" gets concrete
            // trucks, blue from load_cnt 1.0 up, and other clients get plain trucks.
            case 8:

            case 9:

            case 10:

                if (intspeed <= 0) {

                    if (client_type.equalsIgnoreCase("C")) {

                        if (load_cnt >= 1.0f) {
                            imageId = R.drawable.concretetruckfront_blue;
                        } else {
                            imageId = R.drawable.concretetruckfront;
                        }
                    } else {
                        imageId = R.drawable.truckfront;
                    }
                } else {

                    if (client_type.equalsIgnoreCase("C")) {

                        if (load_cnt >= 1.0f) {
                            imageId = R.drawable.concretetrucktop_blue;
                        } else {
                            imageId = R.drawable.concretetrucktop;
                        }
                    } else {
                        imageId = R.drawable.trucktop;
                    }
                }
                break;


        }

        return imageId;
    }


    /**
     * load_cnt is an int here and widens to float for getMapVehicleImage, so any load of 1 or more
     * picks the blue concrete variants; a load of 45 is labelled "45%".
     */
    public static Bitmap getMarkerIconWithLabel(Context mContext, String vehicleType, String currspeed, int angle, String client_type, int load_cnt) {

        IconGenerator iconGenerator = new IconGenerator(mContext);
        //inflate layout
        View markerView = LayoutInflater.from(mContext).inflate(R.layout.marker_with_text, null);

        ImageView imgMarker = markerView.findViewById(R.id.img_marker);
        TextView tvLabel = markerView.findViewById(R.id.tv_label);

        //set marker icon
        imgMarker.setImageResource(getMapVehicleImage(vehicleType, currspeed,angle,client_type,load_cnt));
        //adjust rotation
        // Rotation is in degrees clockwise and is applied on top of any heading-specific bike
        // drawable.
        imgMarker.setRotation(angle);

        //set percent label
        tvLabel.setText(load_cnt+"%");

        // this method will set your inflated layout as your IconGenerator view
        iconGenerator.setContentView(markerView);

        //this will set background transparent to our Icon
        iconGenerator.setBackground(null);

        // Renders the inflated view, with its image rotated and its label set, into the returned
        // bitmap; the null background set just above leaves only the view drawn.
        return iconGenerator.makeIcon(load_cnt+"%");
    }
}
