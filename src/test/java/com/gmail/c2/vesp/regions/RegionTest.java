/*
 * Checks Region.isLocInside on a box from 5 0 5 to 10 5 10, once with the corners in each order.
 */
package com.gmail.c2.vesp.regions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;

public class RegionTest {

    @Test
    public void isLocInsideTakesEitherCornerOrderWithBothEndsInclusive() {
        Location high = new Location(null, 10, 5, 10);
        Location low = new Location(null, 5, 0, 5);
        for (Location[] corners : new Location[][] {{high, low}, {low, high}}) {
            Region region = new Region();
            region.loc0 = corners[0];
            region.loc1 = corners[1];
            // Points on the low faces count as inside, and so do x 10.9 and y 5.5, so the high
            // corner covers its whole block; x 11, x 4.5 and z 11 fall outside.
            assertEquals(true, region.isLocInside(new Location(null, 5, 0, 10)));
            assertEquals(true, region.isLocInside(new Location(null, 10.9, 5.5, 7)));
            assertEquals(false, region.isLocInside(new Location(null, 11, 2, 7)));
            assertEquals(false, region.isLocInside(new Location(null, 4.5, 2, 7)));
            assertEquals(false, region.isLocInside(new Location(null, 7, 2, 11)));
        }
    }
}
