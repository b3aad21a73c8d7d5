package com.alvonia.thomastoothbrush.entitys;

/**
 * Element type of the track list parser; no field is read yet.
 */
public class TrackEntity {
}
