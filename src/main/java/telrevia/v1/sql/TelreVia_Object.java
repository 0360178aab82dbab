/*
 * Plain holder for one table row: 28 public String fields, one per text column, and an int id that
 * stays 0 until a read fills it. Inserts ignore id, while updates and deletes match rows by it.
 */
package telrevia.v1.sql;

public class TelreVia_Object {

    public String maxGeschw;
    public String duration;
    public String mittlereGeschw;
    public String stufe;
    public String rpm;
    public String mittlereProzProKM;
    public String ProzProKM;
    public String BReichw;
    public String PWR;
    public String mittlereRPM;
    public String mittlerePWR;
    public String MRPM;
    public String MPWR;
    public String Akku;
    public String Reichw;
    public String strecke;
    public String sichtbarkeit;
    public String gesamtstreck;
    public String always;
    public String temporary;
    public String maxTuningSpeed;
    public String moduleName;
    public String ausgleichskilometer;
    public String lichtAn;
    public String modusHigh;
    public String radumfang;
    public String adresse;
    public String name;
    public int id;

}
