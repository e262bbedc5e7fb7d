package fenvatec.towntrain;

/**
 * Holds one schedule row for ScheduleAdapter; every field is fixed at construction.
 */
class ScheduleItem {

    private final String startStation, endStation, departureTime, direction, price, roadTime;
    private final Integer trainType, color, idSuffix, idPrefix;

    /**
     * The parameter names differ from the fields: tripId becomes idSuffix, symbol becomes
     * idPrefix, and timing is returned by getArrivalTime.
     */
    ScheduleItem(String startStation, String endStation, String departureTime,
                 String direction, Integer tripId, Integer color, String timing,
                 String roadTime, Integer trainType, String price, Integer symbol) {

        this.trainType = trainType;
        this.startStation = startStation;
        this.endStation = endStation;
        this.departureTime = departureTime;
        this.direction = direction;
        this.idSuffix = tripId;
        this.color = color;
        this.roadTime = roadTime;
        this.timing = timing;
        this.price = price;
        this.idPrefix = symbol;
    }

    String getDirection() {
        return direction;
    }

    String getPrice() {
        return price;
    }

    public String getRoadTime() {
        return roadTime;
    }

    public Integer getTrainType() {
        return trainType;
    }

    public String getStartStation() {
        return startStation;
    }

    String getEndStation() {
        return endStation;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    private final String timing;

    public String getArrivalTime() {
        return timing;
    }

    // Row id is the prefix and suffix digits joined together
    Integer getRowId() {
        // For example, prefix 2 and suffix 15 give "215" → 215. A null part makes the string
        // non-numeric, and parseInt then throws.
        return Integer.parseInt("" + idPrefix + idSuffix);
    }

    Integer getColor(){
        return color;
    }
}
