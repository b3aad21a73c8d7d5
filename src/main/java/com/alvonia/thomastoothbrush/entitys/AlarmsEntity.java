package com.alvonia.thomastoothbrush.entitys;

/**
 * Result type of the alarm parser; no field is read yet.
 */
public class AlarmsEntity {
}
