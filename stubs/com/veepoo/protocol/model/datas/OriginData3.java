// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.datas;

/** A five-minute record in the watch's newer format; the app keeps these whatever the rate. */
public class OriginData3 extends OriginData {
}
