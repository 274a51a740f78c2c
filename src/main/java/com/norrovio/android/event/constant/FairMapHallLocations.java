/*
 * Defines a fixed table of 13 fair-ground places (ten halls, a piazza and two entrances), each
 * built from a display name, four integers and a short code.
 */
package com.norrovio.android.event.constant;

import com.norrovio.android.event.model.FairMapHallLocation;

public class FairMapHallLocations {
    /**
     * The meaning of the four integers is set by FairMapHallLocation's constructor; the codes
     * cannot be derived from the names, since for example "Hall 2" uses "C2".
     */
    public static final FairMapHallLocation[] FAIR_MAP_HALL_LOCATIONS = {
        new FairMapHallLocation("L-Bank Forum (Hall 1)", 440, 610, 210, 160, "H1"),
        new FairMapHallLocation("Hall 2", 730, 600, 200, 160, "C2"),
        new FairMapHallLocation("Hall 3", 450, 810, 190, 110, "H3"),
        new FairMapHallLocation("Hall 4", 720, 780, 190, 110, "H4"),
        new FairMapHallLocation("Hall 5", 460, 930, 190, 110, "H5"),
        new FairMapHallLocation("Oskar Lamp Halle (Hall 6)", 715, 910, 190, 110, "H6"),
        new FairMapHallLocation("Hall 7", 470, 1070, 190, 110, "H7"),
        new FairMapHallLocation("Alfred Kärcher Hall (Hall 8)", 700, 1050, 190, 110, "H8"),
        new FairMapHallLocation("Hall 9", 475, 1210, 190, 110, "H9"),
        new FairMapHallLocation("Paul Horn Hall (Hall 10)", 714, 1206, 183, 117, "H10"),
        new FairMapHallLocation("Messe Piazza", 740, 480, 120, 120, "MP"),
        new FairMapHallLocation("Eingang Ost", 625, 522, 115, 155, "EO"),
        new FairMapHallLocation("Eingang West", 655, 1135, 72, 180, "EW"),
    };
}
