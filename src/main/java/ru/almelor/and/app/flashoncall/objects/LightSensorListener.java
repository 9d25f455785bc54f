/*
 * Callback that receives each new light sensor reading as a float.
 */
package ru.almelor.and.app.flashoncall.objects;

public interface LightSensorListener {
    void onChangeCurrentLightSensor(float lightValue);
}
