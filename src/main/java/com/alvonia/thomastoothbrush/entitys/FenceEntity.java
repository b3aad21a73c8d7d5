package com.alvonia.thomastoothbrush.entitys;

/**
 * Element of CreateFenceEntity.fences; no field is read yet.
 */
public class FenceEntity {
}
