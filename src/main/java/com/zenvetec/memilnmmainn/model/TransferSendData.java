package com.zenvetec.memilnmmainn.model;

/**
 * The notifications request body; field names are the JSON names.
 */
public class TransferSendData {
    private final String points, username, subdomain, route_subdomain, transfer_to;

    public TransferSendData(String points, String username, String subdomain, String route_subdomain, String transfer_to) {
        this.points = points;
        this.username = username;
        this.subdomain = subdomain;
        this.route_subdomain = route_subdomain;
        this.transfer_to = transfer_to;
    }
}
