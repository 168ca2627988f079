-- The databases and user of the service (vendor_service) and of its tests (vendor_service_test)
CREATE DATABASE IF NOT EXISTS vendor_service;
CREATE DATABASE IF NOT EXISTS vendor_service_test;
CREATE USER IF NOT EXISTS 'vendor'@'localhost' IDENTIFIED BY 'vendor';
GRANT ALL ON vendor_service.* TO 'vendor'@'localhost';
GRANT ALL ON vendor_service_test.* TO 'vendor'@'localhost';
