/*
 * Service states; DeviceServiceManager.request sends only while NORMAL.
 */
package vellerel;

/**
 *  设备SERVICE状态
 */
public enum ServiceState {
    NORMAL,   
    UPDATING,    
    UNSATISFIED; 
}
