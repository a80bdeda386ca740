/*
 * Keeps a train's fixed id and name with a mutable car list. It writes them as a compound tag
 * holding the cars as a list of CarData tags in list order, which fromNbt reads back in that same
 * order.
 */
package com.evrolix.data;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;

/**
 * A train of a preset with its cars. Reserved-seat ticket types point at a vehicle by id.
 */
public class VehicleData {
    private final String id;
    private final String trainName;
    private final List<CarData> cars = new ArrayList<>();

    public VehicleData(String id, String trainName) {
        this.id = id;
        this.trainName = trainName;
    }

    public String getId() { return id; }
    public String getTrainName() { return trainName; }
    /**
     * The stored list itself, so callers add and remove cars on it.
     */
    public List<CarData> getCars() { return cars; }

    /**
     * Builds a new list on each call and keeps the car order, so removing from it leaves the
     * stored cars unchanged; a vehicle with no reserved cars gives an empty list.
     */
    public List<CarData> getReservedCars() {
        return cars.stream().filter(c -> c.getType() == CarData.CarType.RESERVED).collect(Collectors.toList());
    }

    public class_2487 toNbt() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", id);
        nbt.method_10582("train_name", trainName);
        class_2499 carList = new class_2499();
        for (CarData car : cars) {
            carList.add(car.toNbt());
        }
        nbt.method_10566("cars", carList);
        return nbt;
    }

    public static VehicleData fromNbt(class_2487 nbt) {
        VehicleData vehicle = new VehicleData(nbt.method_10558("id"), nbt.method_10558("train_name"));
        // Cars are appended through the field, since the constructor starts with none.
        for (class_2520 e : nbt.method_10554("cars", 10)) {
            vehicle.cars.add(CarData.fromNbt((class_2487) e));
        }
        return vehicle;
    }
}
