package com.alvonia.thomastoothbrush.entitys;

/**
 * Element type of the location list parser; no field is read yet.
 */
public class LocationEntity {
}
