/*
 * Mutable pair of a camera id string and a flag saying whether that camera supports torch mode.
 * CAMERA_BACK and CAMERA_FRONT are index constants for picking a side.
 */
package ru.almelor.and.app.flashoncall;

public class FlashCamera {
    private String id;
    private boolean isFlashTorch = false;

    public static final int CAMERA_BACK = 0;
    public static final int CAMERA_FRONT = 1;

    public FlashCamera(String id, boolean isFlashTorch) {
        this.id = id;
        this.isFlashTorch = isFlashTorch;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isFlashTorch() {
        return isFlashTorch;
    }

    public void setFlashTorch(boolean flashTorch) {
        isFlashTorch = flashTorch;
    }
}
