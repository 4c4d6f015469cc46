/*
 * Table checks of VehicleTypeHelper.getMapVehicleImage, which maps a type code, a speed string, a
 * heading, a client type and a float to a drawable id. For regular clients, a speed of "0" picks a
 * front image and a moving speed picks a top or side one, while construction clients ("C" or "c")
 * get mixer, loader and pump images. Bike images follow the heading in bands only while moving,
 * and the speed must parse as a whole number.
 */
package eon.eurotracker.lite;

import static eon.eurotracker.lite.webconnection.VehicleTypeHelper.getMapVehicleImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VehicleTypeHelperTest {

    @Test
    public void typeCodesPickTheirStoppedAndMovingImages() {
        String[][] cases = {
                {"1", "carfront", "cartop"}, {"3", "busfront", "bustop"}, {"4", "busfront", "bustop"},
                {"7", "concretetruckfront", "concretetrucktop"}, {"70", "schoolbusfront", "schoolbus_side"},
                {"10", "autofront", "autotop"}, {"5", "truckfront", "trucktop"}, {"6", "truckfront", "trucktop"},
                {"2", "truckfront", "trucktop"}, {"11", "truckfront", "trucktop"}, {"8", "schoolbusfront", "bus_b"}};
        for (String[] c : cases) {
            // Names resolve to ids through drawable(); the type code is the failure message, so a
            // failing row names itself.
            assertEquals(c[0], drawable(c[1]), getMapVehicleImage(c[0], "0", 0, "R", 0));
            assertEquals(c[0], drawable(c[2]), getMapVehicleImage(c[0], "40", 90, "R", 0));
        }
    }

    @Test
    public void constructionClientsGetMixersLoadersAndPumps() {
        assertEquals(R.drawable.concretetruckfront, getMapVehicleImage("8", "0", 0, "C", 0.5f));
        // The client check ignores case: "c" behaves as "C".
        assertEquals(R.drawable.concretetruckfront_blue, getMapVehicleImage("8", "0", 0, "c", 1));
        assertEquals(R.drawable.concretetrucktop_blue, getMapVehicleImage("2", "12", 0, "C", 45));
        assertEquals(R.drawable.concretetrucktop, getMapVehicleImage("11", "12", 0, "C", 0));
        assertEquals(R.drawable.loader, getMapVehicleImage("10", "12", 0, "C", 0));
        assertEquals(R.drawable.pump, getMapVehicleImage("5", "0", 0, "C", 0));
    }

    @Test
    public void bikesFollowTheirHeadingOnlyWhileMoving() {
        assertEquals(R.drawable.bike, getMapVehicleImage("21", "0", 0, "R", 0));
        int[][] bands = {{0, R.drawable.bike_one}, {7, R.drawable.bike_one}, {8, R.drawable.bike_two},
                {84, R.drawable.bike_three}, {110, R.drawable.bike_three}, {111, R.drawable.bike_four},
                {163, R.drawable.bike_five}, {190, R.drawable.bike_six}, {260, R.drawable.bike_seven},
                {280, R.drawable.bike_eight}, {345, R.drawable.bike_eight}, {346, R.drawable.bike_one}};
        for (int[] band : bands) {
            // The bands' edges are pinned: 7 is still one and 8 two, 110 three and 111 four, and
            // 346 wraps back to one.
            assertEquals("angle " + band[0], band[1], getMapVehicleImage("21", "30", band[0], "R", 0));
        }
        // A stopped bike keeps its plain image whatever its heading.
        assertEquals(R.drawable.bike, getMapVehicleImage("21", "0", 95, "R", 0));
    }

    @Test
    public void speedMustBeAWholeNumber() {
        // A decimal speed throws rather than being rounded.
        assertThrows(NumberFormatException.class, () -> getMapVehicleImage("1", "12.5", 0, "R", 0));
    }

    static int drawable(String name) {
        // getIdentifier gives 0 for an unknown name, so a misspelt row fails instead of matching
        // by chance.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "drawable", "eon.eurotracker.lite");
    }
}
