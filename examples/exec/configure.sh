#!/bin/sh
# Stands in for a server configuration step: prints its progress and exits with the code given
# as its first argument (0 when none).
for step in "Checking the server name" "Creating the master device" "Starting the server" "Installing the system procedures"; do
	echo "$step..."
	sleep "${CONFIGURE_DELAY:-0}"
done
echo "Configuration ends with code ${1:-0}"
exit "${1:-0}"
