// Plain stand-in for the MD360 VR library (com.asha.vrlib) that draws nothing: makes the camera of
// each eye. The stand-in library only keeps the factory it is given.
package com.asha.vrlib;

public abstract class MD360DirectorFactory {

    public abstract MD360Director createDirector(int index);
}
