/*
 * Rotates a view in 3D about its own centre, with a Camera turning linearly from the start angles
 * to the end angles on the X, Y and Z axes. The framework must call initialize before
 * applyTransformation, because initialize sets the centre and creates the Camera.
 */
package com.telvotra.android.vertical_s_henanyuju.live.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotation3DAnimation extends Animation {

    private final float fromX;
    private final float toX;
    private final float fromY;
    private final float toY;
    private final float fromZ;
    private final float toZ;

    /**
     * Half the view size, set in initialize; for example, width 200 gives centerX 100, the
     * rotation pivot.
     */
    private int centerX = 0;
    private int centerY = 0;
    private Camera mCamera;

    public Rotation3DAnimation(float fromX, float toX, float fromY, float toY, float fromZ, float toZ) {
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
        this.fromZ = fromZ;
        this.toZ = toZ;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        // save and restore stop each frame's rotation from piling onto the Camera. At
        // interpolatedTime 0.5 with fromY 0 and toY 90, the Y angle is 45.
        mCamera.save();
        mCamera.rotateX(fromX + (toX - fromX) * interpolatedTime);// 执行动画的时候，X轴开始的角度，结束的角度以及当前的角度
        mCamera.rotateY(fromY + (toY - fromY) * interpolatedTime);// 执行动画的时候，Y轴开始的角度，结束的角度以及当前的角度
        mCamera.rotateZ(fromZ + (toZ - fromZ) * interpolatedTime);// 执行动画的时候，Z轴开始的角度，结束的角度以及当前的角度
        mCamera.getMatrix(matrix);
        mCamera.restore();
        matrix.preTranslate(-centerX, -centerY);// 一系列的变换:原来绕着(0，0，0)旋转，现在原点移到中央间的位置
        matrix.postTranslate(centerX, centerY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth,
                           int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.centerX = width / 2;
        this.centerY = height / 2;
        this.mCamera = new Camera();
    }
}
