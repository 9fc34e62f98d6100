/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.lge.uhealth.jni;

class UHealthJNIEvMsrReal {
}
