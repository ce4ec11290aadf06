/*
 * Maps one ELog XML element made of optional attributes. It also holds raw capture metrics that
 * carry no annotation, which calculateDetScore folds into the single detScore attribute.
 */
package com.rentevan.core.rdservice.model.elcollection;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "ELog", strict = false)
public class ELog {
    @Attribute(name = "OsID", required = false)
    public String OsID;
    /**
     * blur, fingerType, mean, qty and score have no annotation and never reach the XML on their
     * own; only detScore carries them.
     */
    public String blur;
    @Attribute(name = "detScore", required = false)
    public String detScore;
    @Attribute(name = "dvcModel", required = false)
    public String dvcModel;
    @Attribute(name = "dvcSerial", required = false)
    public String dvcSerial;
    @Attribute(name = "eventId", required = false)
    public String eventId;
    public String fingerType;
    @Attribute(name = "logTs", required = false)
    public String logTs;
    public String mean;
    public String qty;
    @Attribute(name = "rdVer", required = false)
    public String rdVer;
    public String score;
    @Attribute(name = "status", required = false)
    public String status;
    @Attribute(name = "sysId", required = false)
    public String sysId;
    @Attribute(name = "uId", required = false)
    public Integer uId;

    /**
     * Overwrites detScore, so call it after the five metric fields are set. For example, mean
     * "120", blur "5", qty "80", fingerType "T" and score "0.9" give
     * "MN=120,BLR=5,QTY=80,FT=T,LSC=0.9". An unset field appears as "null".
     */
    public void calculateDetScore() {
        StringBuilder sb = new StringBuilder();
        sb.append("MN=");
        sb.append(this.mean);
        sb.append(",BLR=");
        sb.append(this.blur);
        sb.append(",QTY=");
        sb.append(this.qty);
        sb.append(",FT=");
        sb.append(this.fingerType);
        sb.append(",LSC=");
        sb.append(this.score);
        this.detScore = sb.toString();
    }
}
