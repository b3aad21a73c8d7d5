package com.alvonia.thomastoothbrush.entitys;

/**
 * Element of SportDayEntity.sportsData; no field is read yet.
 */
public class ChartDataEntity {
}
