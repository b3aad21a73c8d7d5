/*
 * Holds ranking, hopeSteps and stepCount as ints, calories and distances as floats, and a
 * sportsData list of ChartDataEntity objects. Only the implicit constructor exists, so the numbers
 * start at 0 and the list starts as null until their setters run.
 */
package com.alvonia.thomastoothbrush.entitys;

import java.util.List;

public class SportDayEntity {

    private int ranking;
    private int hopeSteps;
    private int stepCount;
    private List<ChartDataEntity> sportsData;
    private float calories;//卡路里
    /**
     * A float like calories, so fractional values are kept; this class fixes no unit for it.
     */
    private float distances;


    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public List<ChartDataEntity> getSportsData() {
        return sportsData;
    }

    public void setSportsData(List<ChartDataEntity> sportsData) {
        this.sportsData = sportsData;
    }

    public int getHopeSteps() {
        return hopeSteps;
    }

    public void setHopeSteps(int hopeSteps) {
        this.hopeSteps = hopeSteps;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public float getCalories() {
        return calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public float getDistances() {
        return distances;
    }

    public void setDistances(float distances) {
        this.distances = distances;
    }
}
