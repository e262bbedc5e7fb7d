/*
 * Immutable row of one train's schedule data. It holds display strings for times, route,
 * direction, price, road time and timing, a train type that picks the icon, a text color, and two
 * number parts that getRowId joins into a view id.
 */
package fenvatec.towntrain;

class ScheduleItem {

    private final String departureTime, arrivalTime, route, direction, price, roadTime;
    private final Integer trainType, color, idSuffix, idPrefix;

    /**
     * idSuffix is the train number and idPrefix the direction code; getRowId joins the two.
     */
    ScheduleItem(String departureTime, String arrivalTime, String route,
                 String direction, Integer idSuffix, Integer color, String timing,
                 String roadTime, Integer trainType, String price, Integer idPrefix) {

        this.trainType = trainType;
        this.departureTime = departureTime;
        this.arrivalTime = arrivalTime;
        this.route = route;
        this.direction = direction;
        this.idSuffix = idSuffix;
        this.color = color;
        this.roadTime = roadTime;
        this.timing = timing;
        this.price = price;
        this.idPrefix = idPrefix;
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

    public String getDepartureTime() {
        return departureTime;
    }

    String getArrivalTime() {
        return arrivalTime;
    }

    public String getRoute() {
        return route;
    }

    private final String timing;

    public String getTiming() {
        return timing;
    }

    // Row id is the prefix and suffix digits joined together
    Integer getRowId() {
        // Example: prefix 2 and suffix 15 give "215", that is 215. Neither part may be null and
        // the joined digits must fit an int, or parseInt throws NumberFormatException.
        return Integer.parseInt("" + idPrefix + idSuffix);
    }

    Integer getColor(){
        return color;
    }
}
