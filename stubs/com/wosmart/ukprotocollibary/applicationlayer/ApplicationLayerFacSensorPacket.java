// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerFacSensorPacket: factory sensor data (the simulated watch sends none).
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerFacSensorPacket {
}
