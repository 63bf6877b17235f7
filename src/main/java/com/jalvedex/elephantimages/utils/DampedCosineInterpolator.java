/*
 * Animation easing curve 1 − e^(−x/decay)·cos(frequency·x), which starts at 0 and swings around 1
 * with shrinking amplitude until it settles there.
 */
package com.jalvedex.elephantimages.utils;

import android.view.animation.Interpolator;

public class DampedCosineInterpolator implements Interpolator
{
    double decay = 1.0;
    double frequency = 10.0;

   public DampedCosineInterpolator(double decay, double frequency)
   {
       this.decay = decay;
       this.frequency = frequency;
   }

    @Override
    public float getInterpolation(float x)
    {
        // At x = 0 this gives 1 − 1·1 = 0. A larger decay slows the damping, and a larger
        // frequency adds more swings before the curve settles.
        return (float) (1.0 + Math.pow(Math.E, -x / decay) * -1.0 * Math.cos(frequency * x));
    }
}
