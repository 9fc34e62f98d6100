/*
 * Holds a service reference and three public string fields, valueA through valueC, each starting
 * as null.
 */
package com.wellevel.smarthealth;

public class ServiceInfo {
    final UHealthService service;
    
    public String   valueA;
    public String   valueB;
    public String   valueC;
    
    public ServiceInfo(UHealthService mService) {
        service = mService;
        valueA  = null;
        valueB  = null;
        valueC  = null;
    }
}
