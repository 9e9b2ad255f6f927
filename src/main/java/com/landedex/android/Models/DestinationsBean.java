package com.landedex.android.Models;

/**
 * A stop of a vehicle route on the tracking map: the same record as RoutesModel.
 */
public class DestinationsBean extends RoutesModel {
}
