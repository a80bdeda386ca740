/*
 * Mutable record of one leg of a trip: line, origin and destination stations, car, train, seat and
 * ticket type choices, plus three fare parts that getTotalFare adds up. Each field starts as an
 * empty string, false or zero, so a new segment can be saved before any setter runs. toNbt writes
 * each field under a fixed key and fromNbt reads the same keys back, so a key renamed in one
 * method must be renamed in the other.
 */
package com.evrolix.data;

import net.minecraft.class_2487;

public class TripSegment {

    private String lineId        = "";
    private String fromStationId = "";
    private String fromStationName = "";
    private String toStationId   = "";
    private String toStationName  = "";
    private String carId         = "";
    private String carName       = "";
    /**
     * Stored apart from expressFare; nothing in this class ties the flag to a nonzero express
     * fare.
     */
    private boolean hasExpressFee = false;
    private String trainName     = "";
    private boolean useReservedSeat = false;
    private String seatType      = "";
    /**
     * Fares are plain ints with no lower bound or clamping.
     */
    private int baseFare         = 0;
    private int expressFare      = 0;
    private int carFare          = 0;
    private String ticketTypeId   = "";   // 對應用到的票種 ID
    private String ticketTypeName = "";   // 票種名稱

    /**
     * Setters store the given value with no checks.
     */
    public String getLineId()                       { return lineId; }
    public void   setLineId(String v)               { this.lineId = v; }
    public String getFromStationId()                { return fromStationId; }
    public void   setFromStationId(String v)        { this.fromStationId = v; }
    public String getFromStationName()              { return fromStationName; }
    public void   setFromStationName(String v)      { this.fromStationName = v; }
    public String getToStationId()                  { return toStationId; }
    public void   setToStationId(String v)          { this.toStationId = v; }
    public String getToStationName()                { return toStationName; }
    public void   setToStationName(String v)        { this.toStationName = v; }
    public String getCarId()                        { return carId; }
    public void   setCarId(String v)                { this.carId = v; }
    public String getCarName()                      { return carName; }
    public void   setCarName(String v)              { this.carName = v; }
    public boolean hasExpressFee()                  { return hasExpressFee; }
    public void    setHasExpressFee(boolean v)      { this.hasExpressFee = v; }
    public String getTrainName()                    { return trainName; }
    public void   setTrainName(String v)            { this.trainName = v; }
    public boolean isUseReservedSeat()              { return useReservedSeat; }
    public void    setUseReservedSeat(boolean v)    { this.useReservedSeat = v; }
    public String getSeatType()                     { return seatType; }
    public void   setSeatType(String v)             { this.seatType = v; }
    public int  getBaseFare()                       { return baseFare; }
    public void setBaseFare(int v)                  { this.baseFare = v; }
    public int  getExpressFare()                    { return expressFare; }
    public void setExpressFare(int v)               { this.expressFare = v; }
    public int  getCarFare()                        { return carFare; }
    public void setCarFare(int v)                   { this.carFare = v; }
    public String getTicketTypeId()                 { return ticketTypeId; }
    public void   setTicketTypeId(String v)         { this.ticketTypeId = v; }
    public String getTicketTypeName()               { return ticketTypeName; }
    public void   setTicketTypeName(String v)       { this.ticketTypeName = v; }
    /**
     * Sums the three fares as they stand: base 200, express 500 and car 0 give 700.
     */
    public int getTotalFare() { return baseFare + expressFare + carFare; }

    /**
     * Several keys differ from the field names, such as from_id for fromStationId and use_reserved
     * for useReservedSeat, so other code that reads stored segments must use these keys.
     */
    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("line_id",         lineId);
        nbt.method_10582("from_id",         fromStationId);
        nbt.method_10582("from_name",       fromStationName);
        nbt.method_10582("to_id",           toStationId);
        nbt.method_10582("to_name",         toStationName);
        nbt.method_10582("car_id",          carId);
        nbt.method_10582("car_name",        carName);
        nbt.method_10556("has_express_fee", hasExpressFee);
        nbt.method_10582("train_name",      trainName);
        nbt.method_10556("use_reserved",    useReservedSeat);
        nbt.method_10582("seat_type",       seatType);
        nbt.method_10569("base_fare",       baseFare);
        nbt.method_10569("express_fare",    expressFare);
        nbt.method_10569("car_fare",        carFare);
        nbt.method_10582("ticket_type_id",  ticketTypeId);
        nbt.method_10582("ticket_type_name",ticketTypeName);
        return nbt;
    }

    /**
     * Fills fields directly instead of through the setters, and reads every key except
     * ticket_type_name without checking that it is present.
     */
    public static TripSegment fromNbt(class_2487 nbt) {
        TripSegment s    = new TripSegment();
        s.lineId         = nbt.method_10558("line_id");
        s.fromStationId  = nbt.method_10558("from_id");
        s.fromStationName= nbt.method_10558("from_name");
        s.toStationId    = nbt.method_10558("to_id");
        s.toStationName  = nbt.method_10558("to_name");
        s.carId          = nbt.method_10558("car_id");
        s.carName        = nbt.method_10558("car_name");
        s.hasExpressFee  = nbt.method_10577("has_express_fee");
        s.trainName      = nbt.method_10558("train_name");
        s.useReservedSeat= nbt.method_10577("use_reserved");
        s.seatType       = nbt.method_10558("seat_type");
        s.baseFare       = nbt.method_10550("base_fare");
        s.expressFare    = nbt.method_10550("express_fare");
        s.carFare        = nbt.method_10550("car_fare");
        s.ticketTypeId   = nbt.method_10558("ticket_type_id");
        // ticket_type_name alone is checked first, so a segment saved without it loads with an
        // empty name.
        s.ticketTypeName = nbt.method_10545("ticket_type_name") ? nbt.method_10558("ticket_type_name") : "";
        return s;
    }
}
