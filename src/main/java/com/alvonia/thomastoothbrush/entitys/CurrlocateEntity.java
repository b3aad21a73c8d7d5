package com.alvonia.thomastoothbrush.entitys;

/**
 * Result type of the current-location parser; no field is read yet.
 */
public class CurrlocateEntity {
}
