#!/bin/sh
echo "Tool, an example product."
