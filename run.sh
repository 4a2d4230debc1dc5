#!/bin/sh
# Builds the realm and runs it in Tomcat 8.5 on port 8080, with the zBand stand-in on port 5000.
set -e
cd "$(dirname "$0")"
mvn -q package dependency:copy-dependencies -DincludeScope=runtime -DoutputDirectory=target/lib
mvn -q dependency:unpack -Dartifact=org.apache.tomcat:tomcat:8.5.100:tar.gz -DoutputDirectory=target
cp target/*.jar target/lib/* target/apache-tomcat-8.5.100/lib
python3 stubs/zband_ws.py 5000 stubs/users.properties &
MEDIAPATH_PROPS_FILE=tomcat/mediapath.conf exec sh target/apache-tomcat-8.5.100/bin/catalina.sh run -config "$PWD/tomcat/server.xml"
