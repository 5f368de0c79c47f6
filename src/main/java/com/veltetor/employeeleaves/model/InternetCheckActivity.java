package com.veltetor.employeeleaves.model;

public class InternetCheckActivity{
}
