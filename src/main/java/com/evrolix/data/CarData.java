package com.evrolix.data;

import net.minecraft.class_2487;

/**
 * One car of a vehicle: its number, name, the fee multiplier charged on the base fare for a seat
 * in it, and whether its seats are free or reserved.
 */
public class CarData {

    public enum CarType { FREE, RESERVED }

    private final String id;
    private final int carNumber;
    private final String carName;
    private final double feeMultiplier;
    private final CarType type;

    public CarData(String id, int carNumber, String carName, double feeMultiplier, CarType type) {
        this.id = id;
        this.carNumber = carNumber;
        this.carName = carName;
        this.feeMultiplier = feeMultiplier;
        this.type = type;
    }

    public String getId() { return id; }
    public int getCarNumber() { return carNumber; }
    public String getCarName() { return carName; }
    public double getFeeMultiplier() { return feeMultiplier; }
    public CarType getType() { return type; }

    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", id);
        nbt.method_10569("car_number", carNumber);
        nbt.method_10582("car_name", carName);
        nbt.method_10549("fee_multiplier", feeMultiplier);
        nbt.method_10582("type", type.name());
        return nbt;
    }

    public static CarData fromNbt(class_2487 nbt) {
        // Anything but RESERVED (a missing key included) loads as a free car.
        CarType type = CarType.RESERVED.name().equals(nbt.method_10558("type")) ? CarType.RESERVED : CarType.FREE;
        return new CarData(nbt.method_10558("id"), nbt.method_10550("car_number"),
                nbt.method_10558("car_name"), nbt.method_10574("fee_multiplier"), type);
    }
}
